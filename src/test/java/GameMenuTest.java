/*
 * JUnit tests that drive the game menu's Instructions, About and Sound items through the emulator.
 * The class setup walks once from launch past the HOVR start ads to the game menu, and all three
 * tests share that one menu canvas, so each must leave it back in the "menu" state for the next.
 * choose steps the selection down with key 8 until the wanted index, then fires with key 5.
 * Choosing Sound twice turns the flag off and then on again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// The screens behind the game menu's items: Instructions, About, Sound.
public class GameMenuTest {

    static MenuCanvas2 menu;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.toHovrMenu();
        menu = Emulator.toGameMenu();
    }

    static void choose(MenuCanvas2 menu, int item) {
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
        while (menu.selectedIndex != item) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        Emulator.press(Canvas.KEY_NUM5);
    }

    private static void scrollsAndGoesBack(String screen) {
        assertTrue(Emulator.waitFor(() -> menu.state.equals(screen), 5000));
        // Holding 8 scrolls the text up, so scrollY goes negative; holding 2 for longer brings it
        // back to 0, the top.
        Emulator.hold(Canvas.KEY_NUM8, 300);
        assertTrue(Emulator.field(menu, "scrollY") < 0);
        Emulator.hold(Canvas.KEY_NUM2, 2000);
        assertEquals(0, Emulator.field(menu, "scrollY"));
        // -7 is the right soft key, which leaves the screen.
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
    }

    @Test
    public void instructionsScrollAndGoBackWithTheRightSoftKey() {
        choose(menu, 1);
        scrollsAndGoesBack("instruction");
    }

    @Test
    public void aboutScrollsAndGoesBackWithTheRightSoftKey() {
        choose(menu, 5);
        scrollsAndGoesBack("about");
    }

    @Test
    public void soundItemFlipsTheGamesFlag() {
        UltraViolence_N240_320 game = (UltraViolence_N240_320) Emulator.midlet();
        assertTrue(game.gameCanvas.soundEnabled);
        choose(menu, 2);
        assertTrue(Emulator.waitFor(() -> !game.gameCanvas.soundEnabled, 5000));
        choose(menu, 2);
        assertTrue(Emulator.waitFor(() -> game.gameCanvas.soundEnabled, 5000));
    }
}
