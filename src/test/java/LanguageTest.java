/*
 * Tests pick the language from the device locale: a game started on zh-TW uses the Chinese images
 * and the Traditional help title, and detectLanguage maps sample locales to 0, 1 or 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job J15, in a JVM of its own, started on a Traditional Chinese device. */
public class LanguageTest extends RunningGame {
    @Test
    public void j15DeviceLocalePicksTheImagesAndTheHelpText() {
        // The locale is set before start(), which launches the MIDlet only on its first call in
        // this JVM.
        System.setProperty("microedition.locale", "zh-TW");
        start();
        assertEquals(1, game.language);
        // tex_mis05 is only in the Chinese image folders
        assertNotNull(game.texMis05);
        // Row 3 and then the left soft button open the help form, as in MenuTest.
        tap(300, 180);
        tap(LEFT_SOFT_X, SOFT_Y);
        Form[] help = new Form[1];
        run(() -> help[0] = (Form) Display.getDisplay(midlet).getCurrent());
        assertEquals("幫助", help[0].getTitle());
    }

    @Test
    public void detectLanguageTellsTraditionalFromSimplifiedChinese() {
        String[][] cases = {{"zh-TW", "1"}, {"zh_HK", "1"}, {"zh-Hant", "1"}, {"zh-CN", "2"}, {"zh", "2"},
            {"en-US", "0"}, {"ja-JP", "0"}};
        for (String[] c : cases) {
            System.setProperty("microedition.locale", c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), Platform.detectLanguage());
        }
        // With the property cleared, getProperty returns null, which detectLanguage answers with
        // 0.
        System.clearProperty("microedition.locale");
        assertEquals(0, Platform.detectLanguage());
    }
}
