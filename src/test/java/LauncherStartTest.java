/*
 * Runs a full launch against the running server. The launcher form first shows a red image ad and
 * logs its transaction id in the AdCacheTOC record store. After Next it shows a text ad, and after
 * another Next the main menu, where 5 opens the game menu canvas. pixel reads an image's top-left
 * colour without alpha, and the exit test reuses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

// Launch: the start ads show on the launcher form, then the HOVR menu, whose Start opens the game.
public class LauncherStartTest {

    @Test
    public void startAdsThenHovrMenuThenStartOpensGame() throws Exception {
        Emulator.startServer();
        Emulator.launch();

        Licensor launcher = Emulator.waitForScreen(Licensor.class, 5000);
        assertNotNull(launcher);
        assertTrue("start ad", Emulator.waitFor(() -> launcher.size() > 0 && launcher.get(0) instanceof ImageItem, 10000));
        assertEquals(0xFF0000, pixel(((ImageItem) launcher.get(0)).getImage()));
        // serveAd logged the ad's transaction id.
        RecordStore toc = RecordStore.openRecordStore("AdCacheTOC", false);
        // Record 5 of AdCacheTOC must contain the entry for transaction id tx0a.
        assertTrue(new String(toc.getRecord(5)).contains("t=tx0a@"));

        Emulator.command("Next");
        assertTrue("binary+xhtml ad", ((StringItem) launcher.get(0)).getText().startsWith("Play more games"));
        Emulator.command("Next");
        assertNotNull(Emulator.waitForScreen(MainMenuCanvas.class, 5000));

        Emulator.press(Canvas.KEY_NUM5);
        assertNotNull(Emulator.waitForScreen(MenuCanvas2.class, 5000));
    }

    static int pixel(Image image) {
        int[] rgb = new int[1];
        // Copies the 1x1 region at (0, 0) into rgb, with offset 0 and scan length 1.
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
