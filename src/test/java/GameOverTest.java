import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// Game over: the score card, then the name form for a score that beats a stored one, else the menu;
// Top Score shows the new entry, and leaving it asks whether to submit.
public class GameOverTest {

    static MenuCanvas2 menu;
    static UltraViolence_N240_320 game;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.toHovrMenu();
        menu = Emulator.toGameMenu();
        game = (UltraViolence_N240_320) Emulator.midlet();
    }

    // Plays a game that ends with score points from hits hits out of shots shots, up to the score card's 5.
    static void endGame(MenuCanvas2 menu, int score, int hits, int shots) {
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
        while (menu.selectedIndex != 0) {
            Emulator.press(Canvas.KEY_NUM8);
        }
        GameCanvas2 play = Emulator.toPlay(menu);
        assertNotNull(play);
        play.score = score;
        play.hits = hits;
        play.shotsFired = shots;
        play.timeLeft = 1;
        assertTrue(Emulator.waitFor(() -> menu.state.equals("gameover") && Emulator.current() == menu, 5000));
        Emulator.pause(1200);            // the card takes fire after 20 frames
        Emulator.press(Canvas.KEY_NUM5);
    }

    @Test
    public void aNewHighScoreIsNamedSavedShownAndOffered() {
        endGame(menu, 500, 3, 4);
        assertEquals(75, game.gameCanvas.accuracy);
        TopScoreNameForm form = Emulator.waitForScreen(TopScoreNameForm.class, 5000);
        assertNotNull(form);

        Emulator.command("OK");                              // an empty name
        assertNotNull(Emulator.waitForScreen(Alert.class, 2000));
        assertTrue(Emulator.waitFor(() -> Emulator.current() == form, 3000));
        form.nameField.setString("ACE");
        Emulator.command("OK");
        assertTrue(Emulator.waitFor(() -> Emulator.current() == menu && menu.state.equals("menu"), 5000));
        assertEquals(1, game.gameCanvas.gameEnded);           // the menu offers Play Again

        String[] names = new String[6];
        int[] scores = new int[6];
        SaveStore.loadScores(names, scores);
        assertEquals("ACE", names[0]);
        assertEquals(500, scores[0]);

        GameMenuTest.choose(menu, 3);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("topscore"), 5000));
        assertTrue(menu.hasHighlight);
        assertEquals(0, SaveStore.trackedIndex);             // the blinking row
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("wannacompete"), 5000));
        Emulator.press(-7);                                   // No
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
        assertNull(game.statusScreen);
    }

    @Test
    public void aScoreBeatingNoStoredOneGoesStraightToTheMenu() {
        endGame(menu, 0, 0, 0);
        assertEquals(0, game.gameCanvas.accuracy);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
        assertTrue(Emulator.current() == menu);
    }

    @Test
    public void cancelOnTheNameFormSavesNothing() {
        endGame(menu, 700, 1, 1);
        assertNotNull(Emulator.waitForScreen(TopScoreNameForm.class, 5000));
        Emulator.command("Cancel");
        assertTrue(Emulator.waitFor(() -> Emulator.current() == menu && menu.state.equals("menu"), 5000));
        int[] scores = new int[6];
        SaveStore.loadScores(new String[6], scores);
        assertTrue(scores[0] != 700);
    }
}
