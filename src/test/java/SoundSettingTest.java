import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job J12, in a JVM of its own: the flag is read back by the canvas of the next start. */
public class SoundSettingTest extends RunningGame {
    @Test
    public void j12SoundRowFlipsTheFlagWhichTheNextStartReadsBack() {
        start();
        tap(300, 199);
        tap(LEFT_SOFT_X, SOFT_Y);
        assertFalse(game.sound.enabled);
        tap(RIGHT_SOFT_X, SOFT_Y);
        assertEquals("N", new SaveStore(10).readAll()[10]);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // the canvas that GameMidlet.startApp builds at the next start
        GameCanvas next = new GameCanvas(Display.getDisplay(MIDletBridge.getCurrentMIDlet()), midlet);
        assertFalse(next.sound.enabled);
    }
}
