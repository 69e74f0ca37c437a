/*
 * Goes from the game menu's item at index 7 to the launcher's exit screen and checks its pages in
 * turn: a blue image ad, then a text ad, then the MIDlet ending after the last Next. The ad colour
 * is the image's top-left pixel read through LauncherStartTest.pixel; blue tells it apart from the
 * red start ad.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

// Exit: the game menu's Exit (WRAPPER.launchGame) shows the exit ads, then ends the MIDlet.
public class LauncherExitTest {

    @Test
    public void exitShowsExitAdsThenEnds() throws Exception {
        Emulator.toHovrMenu();
        MenuCanvas2 menu = Emulator.toGameMenu();
        GameMenuTest.choose(menu, 7);            // the game menu's Exit

        Licensor exit = Emulator.waitForScreen(Licensor.class, 5000);
        assertEquals("exit ad, not the start ad", 0x0000FF, LauncherStartTest.pixel(((ImageItem) exit.get(0)).getImage()));
        Emulator.command("Next");
        assertTrue(((StringItem) exit.get(0)).getText().startsWith("Play more games"));
        Emulator.command("Next");
        assertTrue("MIDlet ended", Emulator.waitFor(() -> !(Emulator.midlet() instanceof WRAPPER), 5000));
    }
}
