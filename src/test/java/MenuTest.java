/*
 * Integration tests for the main menu run in name order on one MIDlet, so each starts where the
 * previous one left the menu and the record store: seeding, cursor limits, the records screen,
 * help and about.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs J1, J2, J10, J11 and J13 on one running MIDlet with a fresh record store, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends RunningGame {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @Test
    public void j01StartSeedsTheStoreLoadsTheImagesAndShowsTheMenu() {
        // A fresh store is seeded with -1 in record 5, meaning no saved match, and Y in record 10
        // for sound on.
        String[] records = new SaveStore(10).readAll();
        assertEquals("-1", records[5]);
        assertEquals("Y", records[10]);
        assertEquals(2000, game.state);
        assertNotNull(game.courtImage);
        assertNull(game.frontImage);
        assertEquals(-1, game.roster.rallyCount);
        assertTrue(game.sound.enabled);
    }

    @Test
    public void j02CursorStaysWithinTheRowsAndTheChosenRowOpens() {
        // Seven presses overshoot both ends: going down, the cursor stops at row 5.
        for (int i = 0; i < 7; i++) {
            key(DOWN);
        }
        assertEquals(5, game.menuIndex);
        for (int i = 0; i < 7; i++) {
            key(UP);
        }
        // no saved match: the resume row cannot be reached
        assertEquals(1, game.menuIndex);
        // A single tap only moves the cursor to row 2; the left soft button opens that row as the
        // records screen (2100) and LEFT closes it, while a double tap on row 1 opens it directly.
        tap(300, 161);
        assertEquals(2, game.menuIndex);
        assertEquals(2000, game.state);
        tap(LEFT_SOFT_X, SOFT_Y);
        assertEquals(2100, game.state);
        key(LEFT);
        assertEquals(2000, game.state);
        doubleTap(300, 142);
        assertEquals(2001, game.state);
        tap(RIGHT_SOFT_X, SOFT_Y);
        key(FIRE);
        assertEquals(2001, game.state);
        tap(RIGHT_SOFT_X, SOFT_Y);
        assertEquals(2000, game.state);
    }

    @Test
    public void j10RecordsShowAMatchLeftUnfinishedOnlyOnceItCountsAsLost() {
        // Traced through the loop: after the first abandoned match, played is 0 and lastResults[0]
        // is 0; after the second, played is 1 and lastResults[0] is 2, the loss value.
        for (int matches = 0; matches < 2; matches++) {
            newMatch(0, 0);
            tap(RIGHT_SOFT_X, SOFT_Y);
            tap(300, 161);
            tap(LEFT_SOFT_X, SOFT_Y);
            assertEquals(2100, game.state);
            // the first match counts as lost only when the second one starts
            assertEquals(matches, game.scoreboard.matchesPlayed);
            assertEquals(2 * matches, game.scoreboard.lastResults[0]);
            tap(RIGHT_SOFT_X, SOFT_Y);
        }
    }

    @Test
    public void j11HelpShowsTheTextOfTheLanguageAndBackReturns() {
        tap(300, 180);
        tap(LEFT_SOFT_X, SOFT_Y);
        Form help = (Form) current();
        // With no Chinese locale set, the help form is in English.
        assertEquals("Instructions", help.getTitle());
        assertTrue(((StringItem) help.get(0)).getText().startsWith("When the game begins"));
        run(() -> midlet.commandAction(midlet.backCommand, help));
        assertSame(game, current());
    }

    @Test
    public void j13AboutShowsTheVersionOfTheJar() throws Exception {
        Manifest manifest = new Manifest(new FileInputStream("target/classes/META-INF/MANIFEST.MF"));
        String version = manifest.getMainAttributes().getValue("MIDlet-Version");
        tap(300, 218);
        tap(LEFT_SOFT_X, SOFT_Y);
        Form about = (Form) current();
        String text = ((StringItem) about.get(0)).getText();
        assertTrue(text, text.endsWith("Version:\n" + version));
        // The absence of "null" in the text shows that the MIDlet-Version attribute was found at
        // run time.
        assertFalse(text.contains("null"));
        run(() -> midlet.commandAction(midlet.backCommand, about));
        assertSame(game, current());
    }

    private static Object current() {
        // The display is read on the event thread through run, and the one-element array carries
        // the value out of the lambda.
        Object[] shown = new Object[1];
        run(() -> shown[0] = Display.getDisplay(midlet).getCurrent());
        return shown[0];
    }
}
