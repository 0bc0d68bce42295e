import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job J14, in a JVM of its own, since it ends the MIDlet. */
public class ExitTest extends RunningGame {
    @Test
    public void j14RightSoftButtonInTheMenuSavesAllClosesTheStoreAndEnds() {
        start();
        run(() -> {
            game.scoreboard.player1Score = 1230;
            game.roster.rallyCount = 1;
            game.sound.enabled = false;
        });
        tap(RIGHT_SOFT_X, SOFT_Y);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // a write after the close does not reach the store
        game.recordStore.writeRecord("9", 3);
        String[] records = new SaveStore(10).readAll();
        assertEquals("1230", records[3]);
        assertEquals("1", records[5]);
        assertEquals("N", records[10]);

        // a platform that keeps the VM starts the next GameMidlet in it
        GameMidlet first = midlet;
        game = null;
        start();
        assertNotSame(first, midlet);
        assertEquals(2000, game.state);
    }
}
