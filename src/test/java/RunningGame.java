import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator, headless and in this JVM, as a phone opens the JAR: with the
 * JAR's MIDlet attributes, a 640x320 screen and a record store in memory. Keys and touches are
 * posted on the emulator's event thread, between frames of the game loop, as real input is.
 */
class RunningGame {
    static GameMidlet midlet;
    static GameCanvas game;

    static GameCanvas start() {
        if (game == null) {
            new Thread(() -> Headless.main(new String[] {"--resizableDevice", "640", "320", "--rms", "memory",
                "--appclassloader", "system", "GameMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"})).start();
            // the display is asked for only once startApp has built the canvas
            waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                && ((GameMidlet) MIDletBridge.getCurrentMIDlet()).game != null);
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            game = midlet.game;
            waitFor(() -> game.state == 2000);
        }
        return game;
    }

    /** Runs the action on the event thread and waits until it has run. */
    static void run(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the event thread did not run the input");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Asks the condition on the event thread, frame after frame, for up to 30 seconds. */
    static void waitFor(BooleanSupplier condition) {
        boolean[] met = new boolean[1];
        waitUntil(() -> {
            run(() -> met[0] = condition.getAsBoolean());
            return met[0];
        });
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the game");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A key pressed and released; gameAction is a Canvas constant such as Canvas.FIRE. */
    static void key(int gameAction) {
        run(() -> {
            int keyCode = game.getKeyCode(gameAction);
            game.keyPressed(keyCode);
            game.keyReleased(keyCode);
        });
    }

    static void tap(int x, int y) {
        drag(x, y, x, y);
    }

    /** Two taps at one place within half a second. */
    static void doubleTap(int x, int y) {
        tap(x, y);
        tap(x, y);
    }

    static void drag(int fromX, int fromY, int toX, int toY) {
        run(() -> {
            game.pointerPressed(fromX, fromY);
            game.pointerDragged(toX, toY);
            game.pointerReleased(toX, toY);
        });
    }

    /** From the main menu: row 1 by touch, then the opponent, the level and FIRE by keys. */
    static void newMatch(int opponent, int speed) {
        tap(300, 142);
        key(FIRE);
        key(UP);
        key(UP);
        for (int i = 0; i < opponent; i++) {
            key(DOWN);
        }
        key(FIRE);
        key(UP);
        key(UP);
        for (int i = 0; i < speed; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertEquals(5001, game.state);
    }

    static final int LEFT_SOFT_X = 500, RIGHT_SOFT_X = 590, SOFT_Y = 308;
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
