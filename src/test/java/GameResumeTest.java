/*
 * Checks what happens when the platform calls startApp again on a running MIDlet; calling it
 * directly stands for that resume. On the game menu, the red selection bar at pixel (2, 90)
 * disappears until a key is pressed, and that key only ends the pause without moving the
 * selection. In a game, frameCount and timeLeft stay frozen until # resumes play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The platform pausing the app: when startApp runs again the menu shows its background until a key,
// and a game shows PAUSED until # resumes it.
public class GameResumeTest {

    @Test
    public void resumeHoldsTheMenuUntilAKeyAndTheGameUntilPound() throws Exception {
        Emulator.toHovrMenu();
        MenuCanvas2 menu = Emulator.toGameMenu();
        WRAPPER app = (WRAPPER) Emulator.midlet();
        // Masking with 0xFFFFFF drops the alpha byte, leaving a plain 0xRRGGBB colour to compare.
        assertEquals(0xFF0000, Emulator.paint().getRGB(2, 90) & 0xFFFFFF);    // the selection bar

        app.startApp();
        assertTrue(app.resumed);
        assertNotEquals("only the background", 0xFF0000, Emulator.paint().getRGB(2, 90) & 0xFFFFFF);
        Emulator.press(Canvas.KEY_NUM8);
        assertEquals("the key only ends the pause", 0, menu.selectedIndex);
        assertEquals(0xFF0000, Emulator.paint().getRGB(2, 90) & 0xFFFFFF);

        GameCanvas2 play = Emulator.toPlay(menu);
        assertNotNull(play);
        app.startApp();
        // Sampled right after the second startApp; both values must still match after 300 ms.
        int time = play.timeLeft, frame = Emulator.field(play, "frameCount");
        Emulator.pause(300);
        assertEquals(frame, Emulator.field(play, "frameCount"));
        assertEquals(time, play.timeLeft);
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(Emulator.waitFor(() -> Emulator.field(play, "frameCount") > frame, 2000));
    }
}
