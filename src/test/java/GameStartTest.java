import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Start: the loading bar over the logo, the intro, then the menu, whose eight items wrap.
public class GameStartTest {

    @Test
    public void loadingBarThenIntroThenMenuThatWrapsBothWays() throws Exception {
        assertNotNull(Emulator.toHovrMenu());
        Emulator.press(Canvas.KEY_NUM5);
        MenuCanvas2 menu = Emulator.waitForScreen(MenuCanvas2.class, 5000);
        assertNotNull(menu);
        assertTrue(Emulator.waitFor(() -> menu.progress > 0, 5000));
        assertTrue(Emulator.waitFor(() -> menu.state.equals("intro"), 10000));
        assertEquals(200, menu.progress);   // the bar filled the logo's width
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals("menu", menu.state);

        Emulator.press(Canvas.KEY_NUM2);
        assertEquals(7, menu.selectedIndex);
        Emulator.press(Canvas.KEY_NUM8);
        assertEquals(0, menu.selectedIndex);
        Emulator.press(-1);                 // the joystick's up
        assertEquals(7, menu.selectedIndex);
        Emulator.press(-2);                 // the joystick's down
        assertEquals(0, menu.selectedIndex);
    }
}
