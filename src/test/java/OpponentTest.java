/*
 * Unit tests of Opponent: its random return chance by level and distance, where its paddle is
 * drawn, and how far it follows the ball.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpponentTest {
    @Test
    public void chanceFallsWithDistanceByLevel() {
        Opponent opponent = new Opponent(new Ball());
        int near = 0;
        int far = 0;
        for (int i = 0; i < 1000; i++) {
            // At level 2 and distance -49, every one of 1000 rolls succeeds.
            near += opponent.rollChance(2, -49) ? 1 : 0;
            // any distance from 100 on is the last band: 40 in 100 at level 0
            far += opponent.rollChance(0, 1000) ? 1 : 0;
        }
        assertEquals(1000, near);
        // About 400 of 1000 rolls are expected; the range 301 to 499 leaves room for random
        // spread.
        assertTrue(String.valueOf(far), far > 300 && far < 500);
    }

    @Test
    public void paddleStandsForForehandOrBackhandWithinTheCourt() {
        Ball ball = new Ball();
        Opponent opponent = new Opponent(ball);
        opponent.targetX = 0;
        opponent.computePaddle();
        // While not returning, the paddle stays at 447 whatever targetX is; while returning, it
        // moves with targetX and the ball's screen X, giving 332 here and 276 for a target of
        // -200.
        assertEquals(447, opponent.paddleX);
        opponent.returning = true;
        ball.ballScreenX = 30;
        opponent.computePaddle();
        assertEquals(388 - 56, opponent.paddleX);
        opponent.targetX = -200;
        opponent.computePaddle();
        assertEquals(276, opponent.paddleX);
    }

    @Test
    public void tracksTheBallOnlyWithinItsReach() {
        Ball ball = new Ball();
        Opponent opponent = new Opponent(ball);
        ball.ballPosition = 100;
        opponent.update();
        assertEquals(100, opponent.targetX);
        ball.ballPosition = 130;
        opponent.update();
        assertEquals(100, opponent.targetX);
    }
}
