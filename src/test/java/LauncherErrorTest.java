/*
 * Starts and then stops the server so the launch cannot reach it, and checks that the launcher's
 * error page shows the expected message before Exit ends the MIDlet. assertErrorThenExit is shared
 * with the security test, which passes its own message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

// Errors: with the server unreachable, or the network refused, the launcher says so and Exit ends.
public class LauncherErrorTest {

    @Test
    public void serverStoppedShowsErrorAndExitEnds() throws Exception {
        Emulator.startServer();
        Emulator.stopServer();
        Emulator.launch();
        assertErrorThenExit(Messages.errorMessage);
    }

    static void assertErrorThenExit(String message) {
        Licensor launcher = Emulator.waitForScreen(Licensor.class, 5000);
        assertTrue(Emulator.waitFor(() -> Messages.errorTitle.equals(launcher.getTitle()), 10000));
        // The message is the text of the form's first item.
        assertEquals(message, ((StringItem) launcher.get(0)).getText());
        Emulator.command("Exit");
        assertTrue("MIDlet ended", Emulator.waitFor(() -> !(Emulator.midlet() instanceof WRAPPER), 5000));
    }
}
