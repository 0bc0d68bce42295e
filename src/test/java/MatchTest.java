/*
 * Integration tests play matches on the shared running MIDlet with simulated keys, taps and drags,
 * checking states, ball values, scores and saved records. States seen here: 2000 main menu, 2001
 * to 2003 match choices, 5001 before a serve, 5002 aiming a serve, 5000 rally, 5003 opponent
 * serving, 5004 after a point, 5005 after a game, 5006 after the match. Some tests set fields on
 * the event thread to reach a scoring moment without playing it out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J3 to J9 on one running MIDlet: each test starts a match from the main menu. */
public class MatchTest extends RunningGame {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @Before
    public void backToTheMenu() {
        // A test may end mid-match; the right soft button there saves and shows the menu, as j08
        // shows, and waitFor allows for the frames before state 2000.
        if (game.state != 2000) {
            tap(RIGHT_SOFT_X, SOFT_Y);
        }
        waitFor(() -> game.state == 2000);
    }

    /** The serve button, then a drag on the court from x to x + dx. */
    static void playerServes(int x, int dx) {
        tap(388, 175);
        assertEquals(5002, game.state);
        drag(x, 250, x + dx, 250);
        assertEquals(5000, game.state);
    }

    /** The ball as it is when the player's shot has passed a waiting opponent: the next frame scores it. */
    static void ballPassesTheOpponent() {
        run(() -> {
            // Set in one event-thread call so no frame sees only part of it; strokeMode 1 marks
            // the player's shot, as j05 shows after a return.
            game.state = 5000;
            game.opponent.returning = false;
            game.ball.strokeMode = 1;
            game.ball.travelled = 880;
            game.ball.ballPosition = 240;
            game.ball.offTable = false;
        });
    }

    @Test
    public void j03NewMatchStartsWithTheChosenOpponentAndSpeed() {
        // Row 1 and then FIRE open the first choice screen; the final checks show the choices
        // stored in records 8 and 9 once the match starts.
        tap(300, 142);
        key(FIRE);
        assertEquals(2001, game.state);
        key(DOWN);
        key(RIGHT);
        assertEquals(2002, game.state);
        key(LEFT);
        key(FIRE);
        assertEquals(2003, game.state);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertEquals(5001, game.state);
        assertEquals(2, game.opponent.character);
        assertEquals(2, game.roster.speed);
        assertEquals(0, game.roster.rallyCount);
        String[] records = new SaveStore(10).readAll();
        assertEquals("0", records[5]);
        assertEquals("2", records[8]);
        assertEquals("2", records[9]);
    }

    @Test
    public void j04PlayerServesWhereTheDragSaysAndTheOpponentServesInTurn() {
        newMatch(0, 0);
        playerServes(300, 50);
        // A 50-pixel drag gives velocity 10, and by the time of the check one frame has moved
        // ballPosition on by that 10.
        assertEquals(10, game.ball.velocity);
        assertEquals(-88 + 10, game.ball.ballPosition);
        assertEquals(80, game.ball.stepSize);

        tap(RIGHT_SOFT_X, SOFT_Y);
        newMatch(1, 0);
        // after two points the serve changes sides
        run(() -> {
            game.roster.leftHits[0] = 1;
            game.roster.rightHits[0] = 1;
        });
        key(FIRE);
        assertEquals(5003, game.state);
        waitFor(() -> game.state == 5000);
        // The negative step and travelled below 800 show the ball now moving from the opponent's
        // end toward the player.
        assertEquals(-80, game.ball.stepSize);
        assertTrue(game.ball.travelled < 800);
    }

    @Test
    public void j05RacketWithinReachReturnsTheBallAndAMissScores() {
        // the fastest opponent returns a ball served down the middle every time
        newMatch(0, 2);
        playerServes(388, 0);
        waitFor(() -> game.ball.strokeMode == 2);
        // The racket follows the ball's racketX each frame until the hit registers as strokeMode
        // 1; the returned ball then moves 120 a step.
        waitFor(() -> {
            game.pointerDragged(game.ball.racketX, 250);
            return game.ball.strokeMode == 1;
        });
        assertEquals(120, game.ball.stepSize);
        // With the racket moved to x 0, the next return goes unanswered, scoring one point in game
        // 0 (state 5004).
        run(() -> game.pointerDragged(0, 250));
        waitFor(() -> game.state == 5004);
        assertEquals(1, game.roster.leftHits[0] + game.roster.rightHits[0]);
    }

    @Test
    public void j06GamesAtElevenByTwoAndTheMatchAtThreeUpdateTheRecords() {
        newMatch(0, 0);
        int score = game.scoreboard.player1Score;
        int won = game.scoreboard.matchesWon;
        int played = game.scoreboard.matchesPlayed;
        for (int i = 0; i < 3; i++) {
            final int current = i;
            // Each game is set to 10-9, and the passing ball makes it 11-9, a win by two.
            run(() -> {
                game.roster.leftHits[current] = 10;
                game.roster.rightHits[current] = 9;
            });
            ballPassesTheOpponent();
            waitFor(() -> game.state == (current < 2 ? 5005 : 5006));
            assertEquals(i + 1, game.roster.leftWins);
            if (i < 2) {
                key(FIRE);
                assertEquals(5001, game.state);
                assertEquals(i + 1, game.roster.rallyCount);
            }
        }
        // The score rises by 30 + 300 across this match, and the level follows as score / 1000 +
        // 1, so 2340 points would be level 3.
        assertEquals(score + 30 + 300, game.scoreboard.player1Score);
        assertEquals(won + 1, game.scoreboard.matchesWon);
        assertEquals(played + 1, game.scoreboard.matchesPlayed);
        // A win is stored as 1 in lastResults at the slot given by the old matchesPlayed.
        assertEquals(1, game.scoreboard.lastResults[played]);
        assertEquals(game.scoreboard.player1Score / 1000 + 1, game.scoreboard.level);
        assertEquals(String.valueOf(game.scoreboard.player1Score), new SaveStore(10).readAll()[3]);
        sleep(2100);
        tap(300, 250);
        assertEquals(2000, game.state);
        assertEquals("-1", new SaveStore(10).readAll()[5]);
    }

    @Test
    public void j07PauseStopsTheRallyAndGoesOn() {
        newMatch(0, 0);
        playerServes(388, 0);
        tap(LEFT_SOFT_X, SOFT_Y);
        assertTrue(game.menuOpen);
        int travelled = game.ball.travelled;
        sleep(300);
        assertEquals(travelled, game.ball.travelled);
        tap(LEFT_SOFT_X, SOFT_Y);
        assertFalse(game.menuOpen);
        waitFor(() -> game.ball.travelled != travelled);
    }

    @Test
    public void j08RightSoftButtonSavesTheMatchAndShowsTheMenu() {
        newMatch(1, 1);
        playerServes(388, 0);
        run(() -> game.roster.leftHits[0] = 4);
        tap(RIGHT_SOFT_X, SOFT_Y);
        assertEquals(2000, game.state);
        String[] records = new SaveStore(10).readAll();
        assertEquals("0", records[5]);
        // Record 6 keeps the left scores as letters, 'A' plus the points, so 4 is stored as 'E'.
        assertEquals('A' + 4, records[6].charAt(0));
        assertEquals("1", records[8]);
        assertEquals("1", records[9]);
    }

    @Test
    public void j09ResumeReloadsTheSavedMatch() {
        newMatch(2, 1);
        run(() -> {
            game.roster.leftHits[0] = 3;
            game.roster.rightHits[0] = 5;
        });
        tap(RIGHT_SOFT_X, SOFT_Y);
        run(() -> {
            // Clearing the match and the choices in memory shows that resume reads them back from
            // the store.
            game.roster.reset();
            game.opponent.character = 0;
            game.roster.speed = 0;
        });
        key(UP);
        key(UP);
        assertEquals(0, game.menuIndex);
        key(FIRE);
        assertEquals(5001, game.state);
        assertEquals(2, game.opponent.character);
        assertEquals(1, game.roster.speed);
        assertEquals(0, game.roster.rallyCount);
        assertEquals(3, game.roster.leftHits[0]);
        assertEquals(5, game.roster.rightHits[0]);
    }

    @Test
    public void resumingAMatchLeftOnTheGameEndScreenKeepsTheGamesWon() {
        newMatch(0, 0);
        run(() -> game.roster.leftHits[0] = 10);
        ballPassesTheOpponent();
        waitFor(() -> game.state == 5005);
        tap(RIGHT_SOFT_X, SOFT_Y);
        // (300, 123) is row 0, resume: the game won before leaving is kept, so play goes on in
        // game 1.
        tap(300, 123);
        tap(LEFT_SOFT_X, SOFT_Y);
        assertEquals(5001, game.state);
        assertEquals(1, game.roster.rallyCount);
        assertEquals(1, game.roster.leftWins);
        for (int i = 1; i < 3; i++) {
            final int current = i;
            run(() -> game.roster.leftHits[current] = 10);
            ballPassesTheOpponent();
            waitFor(() -> game.state == 5005 || game.state == 5006);
            key(FIRE);
        }
        assertEquals(5006, game.state);
        assertEquals(3, game.roster.leftWins);
    }
}
