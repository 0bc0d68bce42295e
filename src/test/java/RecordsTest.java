/*
 * Tests of the 11-record store and of how Scoreboard and GameSettings write their fields into it
 * and read them back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The records of store "PingPong2", as the running MIDlet has them. */
public class RecordsTest extends RunningGame {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void storeIsSeededOnceAndKeepsWhatIsWritten() throws Exception {
        // A second SaveStore on the same store reads what the first wrote, and the seeding at
        // start neither resets record 10 nor adds records beyond 11.
        SaveStore store = new SaveStore(10);
        store.writeRecord("7", 0);
        String[] records = new SaveStore(10).readAll();
        assertEquals("7", records[0]);
        assertEquals("Y", records[10]);
        assertEquals(11, RecordStore.openRecordStore("PingPong2", false).getNumRecords());
    }

    @Test
    public void scoreboardKeepsScoresAsLettersAndCountsOnlyTheGamesBeforeTheCurrentOne() {
        Scoreboard saved = new Scoreboard();
        saved.reset();
        saved.rallyCount = 2;
        saved.leftHits[0] = 11;
        saved.rightHits[0] = 4;
        saved.leftHits[1] = 9;
        saved.rightHits[1] = 11;
        saved.leftHits[2] = 11;
        saved.rightHits[2] = 2;
        saved.opponentCharacter = 2;
        saved.speed = 1;
        SaveStore store = new SaveStore(10);
        saved.save(store);
        // Record 6 holds the left scores as letters, 'A' plus the points: 11, 9, 11 and four
        // unplayed games give LJLAAAA.
        assertEquals("LJLAAAA", store.readAll()[6]);

        Scoreboard loaded = new Scoreboard();
        loaded.load(store);
        assertEquals(2, loaded.rallyCount);
        assertArrayEquals(saved.leftHits, loaded.leftHits);
        assertArrayEquals(saved.rightHits, loaded.rightHits);
        assertEquals(2, loaded.opponentCharacter);
        assertEquals(1, loaded.speed);
        // Wins are counted only from games before rallyCount 2: game 0 at 11-4 for the left and
        // game 1 at 9-11 for the right, while game 2 at 11-2 is not counted.
        assertEquals(1, loaded.leftWins);
        assertEquals(1, loaded.rightWins);
    }

    @Test
    public void settingsComeBackAndABadRecordResetsOnlyItsField() {
        GameSettings saved = new GameSettings();
        saved.matchesPlayed = 7;
        saved.matchesWon = 3;
        saved.lastResults = new int[] {1, 2, 0, 2, 1};
        saved.player1Score = 2340;
        saved.level = 3;
        SaveStore store = new SaveStore(10);
        saved.save(store);
        GameSettings loaded = new GameSettings();
        loaded.load(store);
        assertEquals(7, loaded.matchesPlayed);
        assertEquals(3, loaded.matchesWon);
        assertArrayEquals(saved.lastResults, loaded.lastResults);
        assertEquals(2340, loaded.player1Score);
        assertEquals(3, loaded.level);

        // Unreadable values in records 0 and 2 reset matchesPlayed to 0 and lastResults to zeros,
        // while matchesWon keeps 3.
        store.writeRecord("x", 0);
        store.writeRecord("1a", 2);
        loaded.load(store);
        assertEquals(0, loaded.matchesPlayed);
        assertEquals(3, loaded.matchesWon);
        assertArrayEquals(new int[5], loaded.lastResults);
    }
}
