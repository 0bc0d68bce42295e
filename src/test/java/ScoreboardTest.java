/*
 * Unit tests of Scoreboard's rules: when a game and the match are won, whose serve it is, and
 * where resume picks up.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreboardTest {
    /**
     * Builds a reset board whose current game is the given one, holding the given score.
     */
    private static Scoreboard at(int game, int left, int right) {
        Scoreboard board = new Scoreboard();
        board.reset();
        board.rallyCount = game;
        board.leftHits[game] = left;
        board.rightHits[game] = right;
        return board;
    }

    @Test
    public void gameGoesToElevenWithTwoClear() {
        // Outcome 1 is a left win, 2 a right win, 0 undecided: 11-10 is open because the lead is
        // one, and 10-5 because neither side has 11.
        assertEquals(1, at(0, 11, 9).pointOutcome(0));
        assertEquals(0, at(0, 11, 10).pointOutcome(0));
        assertEquals(1, at(0, 13, 11).pointOutcome(0));
        assertEquals(2, at(0, 10, 12).pointOutcome(0));
        assertEquals(0, at(0, 10, 5).pointOutcome(0));
    }

    @Test
    public void matchGoesToThreeGames() {
        Scoreboard board = at(0, 0, 0);
        board.leftWins = 2;
        board.rightWins = 2;
        assertEquals(0, board.matchWinner());
        board.leftWins = 3;
        assertEquals(1, board.matchWinner());
        board.leftWins = 2;
        board.rightWins = 3;
        assertEquals(2, board.matchWinner());
    }

    @Test
    public void serveChangesEveryTwoPointsAndEachGameStartsWithTheOtherSide() {
        // The serve turns every two points: 0 or 1 points played give side 1, 2 give side 2, and 4
        // give side 1 again; game 1 starts with side 2.
        assertEquals(1, at(0, 0, 0).serveSide(0));
        assertEquals(1, at(0, 1, 0).serveSide(0));
        assertEquals(2, at(0, 1, 1).serveSide(0));
        assertEquals(1, at(0, 3, 1).serveSide(0));
        assertEquals(2, at(1, 0, 0).serveSide(1));
    }

    @Test
    public void resumeGoesOnToTheNextGameOnlyWhenTheCurrentOneIsDecided() {
        Scoreboard open = at(1, 7, 3);
        open.resume();
        assertEquals(1, open.rallyCount);

        Scoreboard decided = at(1, 5, 11);
        decided.resume();
        assertEquals(2, decided.rallyCount);
        assertEquals(1, decided.rightWins);
        assertEquals(0, decided.leftHits[2]);

        // A board that was never reset keeps rallyCount -1 through resume, the no-match value.
        Scoreboard none = new Scoreboard();
        none.resume();
        assertEquals(-1, none.rallyCount);
    }
}
