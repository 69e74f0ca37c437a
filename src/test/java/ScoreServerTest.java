/*
 * Logs in once through the launcher, starts the game and shares its menu canvas between two tests.
 * The upload test seeds the server with scores over plain HTTP, ends a game at 500, enters a name,
 * accepts the offer to compete, and reads the Global Scorecard back. The portal test checks that
 * the address handed to the platform carries the login's derived id and hash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

// The score server (a stand-in): upload after a new high score, the Global Scorecard, Mobile Space.
public class ScoreServerTest {

    static MenuCanvas2 menu;

    @BeforeClass
    public static void loginThenStart() throws Exception {
        Emulator.toHovrMenu();
        Emulator.press(Canvas.KEY_NUM8);                     // Login
        Emulator.press(Canvas.KEY_NUM5);
        // Waits until the Login form holds more than one item, so that items 0 and 1 exist before
        // they are filled.
        assertTrue(Emulator.waitFor(() -> Emulator.current() instanceof Form
                && "Login".equals(Emulator.current().getTitle()) && ((Form) Emulator.current()).size() > 1, 5000));
        Form login = (Form) Emulator.current();
        ((FormField) login.get(0)).setString("Ann Lee");
        ((FormField) login.get(1)).setString("pw");
        Emulator.command("Login");
        // Success is any new form other than the login form and the launcher form itself.
        assertTrue(Emulator.waitFor(() -> Emulator.current() != login && Emulator.current() instanceof Form
                && !(Emulator.current() instanceof Licensor), 5000));
        Emulator.command("Back");
        assertNotNull(Emulator.waitForScreen(MainMenuCanvas.class, 5000));
        Emulator.press(Canvas.KEY_NUM2);                     // Start
        menu = Emulator.toGameMenu();
    }

    /**
     * Every item is read as a StringItem; listing lines keep their trailing newline.
     */
    static String[] lines(Form form) {
        String[] lines = new String[form.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = ((StringItem) form.get(i)).getText();
        }
        return lines;
    }

    @Test
    public void yesUploadsTheNewScoreWhichTheGlobalScorecardListsInOrder() throws Exception {
        // Seeds two entries for game 1001 that rank above and below the new score, and one for
        // game 7 whose higher score the listing must leave out.
        new URL("http://scores.example/Phone/submitscore.asp?subid=bob&gameID=1001&score=900").openStream().close();
        new URL("http://scores.example/Phone/submitscore.asp?subid=cy&gameID=1001&score=100").openStream().close();
        new URL("http://scores.example/Phone/submitscore.asp?subid=dee&gameID=7&score=999").openStream().close();

        // Ends a game scoring 500, which ranks between the seeded 900 and 100.
        GameOverTest.endGame(menu, 500, 1, 1);
        TopScoreNameForm name = Emulator.waitForScreen(TopScoreNameForm.class, 5000);
        // The scorecard later lists the login id, not this name.
        name.nameField.setString("ANN");
        Emulator.command("OK");
        GameMenuTest.choose(menu, 3);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("topscore"), 5000));
        // -7 moves from the local top score screen to the offer to compete.
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("wannacompete"), 5000));
        Emulator.press(-6);                                   // Yes
        assertTrue(Emulator.waitFor(() -> Emulator.current() == menu && menu.state.equals("menu"), 5000));

        GameMenuTest.choose(menu, 4);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("HOF"), 5000));
        Emulator.press(-6);                                   // Continue
        ScoreboardForm board = Emulator.waitForScreen(ScoreboardForm.class, 5000);
        assertNotNull(board);
        // The header is awaited before lines are read. The form must then hold exactly the header
        // plus the three game-1001 entries in descending score order.
        assertTrue(Emulator.waitFor(() -> lines(board)[0].startsWith("Top 10"), 5000));
        assertEquals("1. bob - 900\n", lines(board)[1]);
        assertEquals("2. annlee - 500\n", lines(board)[2]);
        assertEquals("3. cy - 100\n", lines(board)[3]);
        assertEquals(4, board.size());
        Emulator.command("Back");
        assertTrue(Emulator.waitFor(() -> Emulator.current() == menu && menu.state.equals("menu"), 5000));
    }

    @Test
    public void mobileSpaceHandsThePortalAddressWithTheStoredCredentials() {
        GameMenuTest.choose(menu, 6);
        assertTrue(Emulator.waitFor(() -> Emulator.lastPlatformRequest() != null, 5000));
        // The stored id goes in sub_id. The same hex hashCode that login stored as the secret goes
        // in hash.
        assertEquals("http://portal.example/phone/index.asp?sub_id=annlee&hash="
                + Integer.toHexString("hovr:annlee".hashCode()), Emulator.lastPlatformRequest());
    }
}
