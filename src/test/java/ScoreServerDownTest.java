/*
 * Stops the score server once the game menu is showing, then opens the scorecard item at index 4.
 * The failure must come up as an alert titled Connection Error, followed by a ScoreboardForm whose
 * first line tells the user to press Back. Back must then land on the same game menu in its menu
 * state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

// The Global Scorecard with the score server out of reach: the error alert, then a hint and Back.
public class ScoreServerDownTest {

    @Test
    public void connectionErrorThenBackReturnsToTheMenu() throws Exception {
        Emulator.toHovrMenu();
        MenuCanvas2 menu = Emulator.toGameMenu();
        Emulator.stopServer();
        GameMenuTest.choose(menu, 4);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("HOF"), 5000));
        // The key that continues from the HOF screen to the download, which fails here.
        Emulator.press(-6);
        Alert alert = Emulator.waitForScreen(Alert.class, 5000);
        assertNotNull(alert);
        assertEquals("Connection Error", alert.getTitle());
        ScoreboardForm board = Emulator.waitForScreen(ScoreboardForm.class, 5000);
        assertNotNull(board);
        assertEquals("Press \"Back\" to go back to the Main Menu.", ScoreServerTest.lines(board)[0]);
        Emulator.command("Back");
        assertTrue(Emulator.waitFor(() -> Emulator.current() == menu && menu.state.equals("menu"), 5000));
    }
}
