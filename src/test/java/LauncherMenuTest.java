/*
 * Opens three items of the launcher's main menu and checks each end to end: Help's paged image
 * screens, Community's post and reload, and Login's stored credentials. openItem reaches an item
 * from a known place by first pushing the selection to the top. page waits for a fresh form with a
 * given title, and shows searches a form's text items. Each test ends by going Back to
 * MainMenuCanvas, leaving the shared launcher ready for the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

// The HOVR menu's items: Help (an image menu), Community (links and a form), Login (credentials).
public class LauncherMenuTest {

    /**
     * The key code the Help test uses to open its screen's command menu.
     */
    private static final int SOFT_KEY = -6;

    @BeforeClass
    public static void toHovrMenu() throws Exception {
        assertNotNull(Emulator.toHovrMenu());
    }

    /** Selects the menu item at index (0 Start, 1 Login, 2 Help, 3 Community, 4 Exit) and runs it. */
    private static void openItem(int index) {
        // Four presses of 2 land on the first of the five items only if 2 stops at the top instead
        // of wrapping. After that, index presses of 8 move down.
        for (int i = 0; i < 4; i++) {
            Emulator.press(Canvas.KEY_NUM2);
        }
        for (int i = 0; i < index; i++) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        Emulator.press(Canvas.KEY_NUM5);
    }

    /** Waits for a page with that title other than the one shown before. */
    private static Form page(String title) {
        Displayable before = Emulator.current();
        // The screen must differ from the one seen on entry and hold at least one item, so neither
        // the old page nor an empty new one is accepted.
        assertTrue(title, Emulator.waitFor(() -> Emulator.current() instanceof Form && Emulator.current() != before
                && title.equals(Emulator.current().getTitle()) && ((Form) Emulator.current()).size() > 0, 5000));
        return (Form) Emulator.current();
    }

    private static boolean shows(Form form, String text) {
        for (int i = 0; i < form.size(); i++) {
            // Text items carry a trailing newline, so the search text gets one appended before
            // comparing.
            if (form.get(i) instanceof StringItem && ((StringItem) form.get(i)).getText().equals(text + "\n")) {
                return true;
            }
        }
        return false;
    }

    private static int centre() {
        // Colour of the pixel at the centre of the 240x320 screen, without alpha; the help pages
        // are told apart by it.
        return Emulator.paint().getRGB(120, 160) & 0xFFFFFF;
    }

    @Test
    public void helpOpensImageMenuWhoseItemsWork() {
        openItem(2);
        MenuCanvas first = Emulator.waitForScreen(MenuCanvas.class, 5000);
        assertNotNull(first);
        assertEquals(0x00FF00, centre());

        Emulator.press(SOFT_KEY);          // opens the menu: 1 Next page, 2 Back
        // Command menu entries are chosen by their digit character.
        Emulator.press('1');
        assertTrue(Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas && Emulator.current() != first, 5000));
        assertEquals(0xFFFF00, centre());

        Emulator.press(SOFT_KEY);
        Emulator.press('2');
        assertNotNull(Emulator.waitForScreen(MainMenuCanvas.class, 5000));
    }

    @Test
    public void communityPostsThroughItsFormAndReloadsThroughItsLink() {
        openItem(3);
        Form form = page("Community");
        ((FormField) form.get(1)).setString("hello all");
        Emulator.command("Send");
        // The posted text must appear on the page that comes back.
        assertTrue(Emulator.waitFor(() -> shows((Form) Emulator.current(), "hello all"), 5000));

        Emulator.command("Refresh");
        // Refresh loads a new Community page, and the post must still be on it.
        assertTrue(shows(page("Community"), "hello all"));
        Emulator.command("Back");
        assertNotNull(Emulator.waitForScreen(MainMenuCanvas.class, 5000));
    }

    @Test
    public void loginStoresTheCredentialsTheGameReads() {
        openItem(1);
        Form form = page("Login");
        ((FormField) form.get(0)).setString("Ann Lee");
        ((FormField) form.get(1)).setString("secret");
        Emulator.command("Login");
        assertTrue(Emulator.waitFor(() -> shows((Form) Emulator.current(), "Welcome Ann Lee, you are logged in."), 5000));

        // In this case the id is the entered name lowercased with its space removed. The secret is
        // the hex of String.hashCode of "hovr:" followed by that id.
        assertEquals("annlee", SaveStore.getAuthId());
        assertEquals(Integer.toHexString("hovr:annlee".hashCode()), SaveStore.getAuthSecret());
        assertEquals("Ann Lee", SaveStore.getSavedUser());
        assertEquals("Ann Lee", AdCacheStore.readStoredLogin()[0]);   // MainMenuCanvas's greeting
        Emulator.command("Back");
        assertNotNull(Emulator.waitForScreen(MainMenuCanvas.class, 5000));
    }
}
