import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

// Exit: leaving the game through WRAPPER.launchGame shows the exit ads, then ends the MIDlet.
public class LauncherExitTest {

    @Test
    public void exitShowsExitAdsThenEnds() throws Exception {
        Emulator.startServer();
        Emulator.launch();
        Licensor launcher = Emulator.waitForScreen(Licensor.class, 5000);
        assertTrue(Emulator.waitFor(() -> launcher.size() > 0 && launcher.get(0) instanceof ImageItem, 10000));
        Emulator.command("Next");
        Emulator.command("Next");
        Emulator.waitForScreen(MainMenuCanvas.class, 5000);
        Emulator.press(Canvas.KEY_NUM5);
        assertNotNull(Emulator.waitForScreen(MenuCanvas2.class, 5000));

        WRAPPER.launchGame(Emulator.midlet());   // what the game menu's Exit calls

        Licensor exit = Emulator.waitForScreen(Licensor.class, 5000);
        assertEquals("exit ad, not the start ad", 0x0000FF, LauncherStartTest.pixel(((ImageItem) exit.get(0)).getImage()));
        Emulator.command("Next");
        assertTrue(((StringItem) exit.get(0)).getText().startsWith("Play more games"));
        Emulator.command("Next");
        assertTrue("MIDlet ended", Emulator.waitFor(() -> !(Emulator.midlet() instanceof WRAPPER), 5000));
    }
}
