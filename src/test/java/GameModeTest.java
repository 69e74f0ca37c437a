/*
 * One JUnit test walks the Start Game path on a freshly launched emulator: the story screen, the
 * dusk/night choice and its back key, then a second Start Game through Emulator.toPlay. It checks
 * that moving the choice to night and backing out with -7 returns to the menu, that play then
 * starts in dusk mode with the level's images and all four soldiers loaded, and that the timer
 * counts down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Start Game: the story screen, the dusk/night choice (toggle, back), then the level loads and play starts.
public class GameModeTest {

    @Test
    public void modeChoiceTogglesGoesBackAndStartsPlayInTheChosenMode() throws Exception {
        Emulator.toHovrMenu();
        MenuCanvas2 menu = Emulator.toGameMenu();
        UltraViolence_N240_320 game = (UltraViolence_N240_320) Emulator.midlet();

        Emulator.press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("nullingimages") && menu.progress >= 80, 5000));
        Emulator.press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("gamemode"), 5000));
        // As in Emulator.toPlay, the wait lets the mode screen's shutter open before a key is
        // sent.
        Emulator.pause(500);
        Emulator.press(Canvas.KEY_NUM8);
        assertTrue("night", Emulator.waitFor(() -> menu.selectedIndex == 1, 5000));
        Emulator.pause(500);
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));

        GameCanvas2 play = Emulator.toPlay(menu);
        assertNotNull(play);
        assertTrue(menu.duskMode);
        assertTrue(GameCanvas2.imagesLoaded && game.nearSoldier.loaded && game.coverSoldier.loaded && game.farSoldier.loaded && game.jumpSoldier.loaded);
        assertEquals(1, play.gameStarted);
        assertEquals(0, play.gameEnded);
        int time = play.timeLeft;
        assertTrue("the timer runs", Emulator.waitFor(() -> play.timeLeft < time, 3000));
    }
}
