/*
 * Unit tests drive a Ball frame by frame with step() and check its travel, screen position, height
 * zone, net flag and off-table flags against fixed numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BallTest {
    @Test
    public void servedBallFliesForwardPredictsItsLandingAndCrossesTheNet() {
        Ball ball = new Ball();
        ball.prepareServe();
        ball.ballPosition = 20;
        ball.velocity = 10;
        // After one step travelled reads 80 and ballPosition has gained the velocity 10; the
        // asserted screen X works out to 30 + 9 * 10 = 120.
        ball.step();
        assertEquals(80, ball.travelled);
        assertEquals(30, ball.ballPosition);
        assertEquals(30 + 9 * 10, ball.ballScreenX);
        assertEquals(261 - 14, ball.lastHeight);
        assertEquals(3, ball.heightZone);
        assertFalse(ball.nearNet);
        for (int i = 0; i < 7; i++) {
            ball.step();
        }
        // Eight steps of 80 give 640, the first distance at which nearNet is set here.
        assertEquals(640, ball.travelled);
        assertTrue(ball.nearNet);
    }

    @Test
    public void opponentServeComesBack() {
        Ball ball = new Ball();
        ball.resetToEnd();
        ball.step();
        assertEquals(720, ball.travelled);
        assertEquals(0, ball.strokeMode);
    }

    @Test
    public void outOfTableIsFoundAndSidedByWhereTheBallLeavesIt() {
        Ball straight = new Ball();
        straight.prepareServe();
        straight.ballPosition = 0;
        // A ball at position 0 stays on the table for all eleven steps, 880 of travel.
        for (int i = 0; i < 11; i++) {
            straight.step();
        }
        assertFalse(straight.offTable);

        // The same sideways position 200 is off the table at both distances, but only the nearer
        // one, in column 9, counts as missing the table.
        Ball wide = servedWide(400);
        assertEquals(9, wide.column);
        assertTrue(wide.offTable);
        assertTrue(wide.missedTable);

        Ball beyond = servedWide(640);
        assertEquals(14, beyond.column);
        assertTrue(beyond.offTable);
        assertFalse(beyond.missedTable);
    }

    /** A ball 200 to the side, one step on from where it has travelled. */
    private static Ball servedWide(int travelled) {
        Ball ball = new Ball();
        ball.prepareServe();
        ball.ballPosition = 200;
        ball.travelled = travelled;
        ball.step();
        return ball;
    }
}
