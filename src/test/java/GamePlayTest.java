/*
 * Drives a running game through the emulator and checks play rules: moving the sight, hits and
 * misses, cycling guns and spending ammo, pickups, pausing and the in-game sub-menu. One
 * class-wide setup walks from the launcher's main menu into the game menu and into play, and every
 * test shares the resulting menu, canvas and MIDlet. Each test therefore starts with toGame, which
 * waits for the play screen and recentres the sight. Several tests write soldier and canvas fields
 * directly to stage a shot, then fire and wait on fireTimer before asserting, so the frame loop
 * has handled the shot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// Play: aiming, firing, guns and ammo, units that spawn, walk, are wounded and killed, pickups, pause and the sub-menu.
public class GamePlayTest {

    static MenuCanvas2 menu;
    static GameCanvas2 play;
    /**
     * The MIDlet holds the four soldier units that the tests place and inspect.
     */
    static UltraViolence_N240_320 game;

    /**
     * Runs once for the class, so all tests act on one ongoing game. JUnit does not fix their
     * order, so each test sets its own preconditions.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.toHovrMenu();
        menu = Emulator.toGameMenu();
        game = (UltraViolence_N240_320) Emulator.midlet();
        play = Emulator.toPlay(menu);
        assertNotNull(play);
    }

    /**
     * Waits up to five seconds for the play canvas, then zeroes both offsets so the sight sits at
     * its base point (61, 74), the point aimAt's arithmetic starts from.
     */
    private static void toGame() {
        assertNotNull(Emulator.waitForScreen(GameCanvas2.class, 5000));
        play.aimOffsetX = 0;
        play.aimOffsetY = 0;
    }

    /**
     * Fires one shot and waits out its whole cycle: fireTimer must be idle, then go non-zero once
     * the 5 key is handled, then return to zero. Callers can assert on the outcome as soon as this
     * returns.
     */
    private static void fire() {
        // Waiting for idle first keeps the press from landing while fireTimer is still running
        // from an earlier shot.
        assertTrue(Emulator.waitFor(() -> play.fireTimer == 0, 2000));
        Emulator.press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> play.fireTimer != 0, 2000));
        assertTrue(Emulator.waitFor(() -> play.fireTimer == 0, 2000));
    }

    // Parks unit u, standing, at x with the sight (61 + aimOffsetX, 74 + aimOffsetY) on its head.
    private static void aimAt(Soldier u, int x, int groundY) {
        u.active = true;
        u.state = 0;
        u.fleeing = false;
        u.facingLeft = false;
        u.frameDelay = 1000;
        // offsetX, posX and drawX all get x, so whichever one the game reads, the unit stands at
        // x.
        u.offsetX = x;
        u.posX = x;
        u.drawX = x;
        u.posY = groundY;
        // Worked example: x = 40 gives aimOffsetX = 40 + 15 - 61 = -6, so the sight's x is 55,
        // which is 15 pixels right of the unit's x.
        play.aimOffsetX = x + 15 - 61;
        // With groundY = 50, aimOffsetY = 50 + 4 - 74 = -20, so the sight's y is 54, four pixels
        // below groundY.
        play.aimOffsetY = groundY + 4 - 74;
    }

    @Test
    public void unitsSpawnAndWalk() {
        toGame();
        assertTrue(Emulator.waitFor(() -> game.nearSoldier.active || game.coverSoldier.active || game.farSoldier.active || game.jumpSoldier.active, 5000));
        // Takes the first active unit in the order near, cover, far, jump. The wait above ensures
        // the jump unit is active when it is the fallback.
        Soldier u = game.nearSoldier.active ? game.nearSoldier : game.coverSoldier.active ? game.coverSoldier : game.farSoldier.active ? game.farSoldier : game.jumpSoldier;
        // Copied into an effectively final local so the lambda can compare against the starting
        // position.
        int x = u.offsetX;
        assertTrue(Emulator.waitFor(() -> u.offsetX != x, 3000));
    }

    @Test
    public void joystickAndKeypadMoveTheSight() {
        toGame();
        // The offsets start at zero, so holding -4 for 200 ms must push the sight right, and
        // KEY_NUM2 must push it up to a negative y.
        Emulator.hold(-4, 200);
        assertTrue(play.aimOffsetX > 0);
        Emulator.hold(Canvas.KEY_NUM2, 200);
        assertTrue(play.aimOffsetY < 0);
    }

    @Test
    public void headShotKillsTheCoverSoldierAndScores() {
        toGame();
        int score = play.score, hits = play.hits, shots = play.shotsFired;
        aimAt(game.coverSoldier, 40, 50);
        fire();
        assertEquals(1, game.coverSoldier.state);
        // A head shot on the cover soldier is worth 10. All three counters are compared with their
        // values from before the shot, because earlier tests in the shared game may have changed
        // them.
        assertEquals(score + 10, play.score);
        assertEquals(hits + 1, play.hits);
        assertEquals(shots + 1, play.shotsFired);
    }

    @Test
    public void woundedFarSoldierFleesAndARevolverMissCountsAShot() {
        toGame();
        aimAt(game.farSoldier, 40, 40);
        // Lowers the sight from head height (groundY + 4) to groundY + 10. That makes aimOffsetY
        // -24 and the sight's y 50, six pixels lower, and this lands as a wound rather than a
        // kill.
        play.aimOffsetY = 40 + 10 - 74;
        fire();
        assertEquals(1, game.farSoldier.state);
        assertTrue("it turns to flee", game.farSoldier.fleeing);

        int shots = play.shotsFired, hits = play.hits;
        play.aimOffsetY = -40;                 // the sky: nothing there, not even the wounded unit's rising pickup
        // With every unit inactive and every pickup hidden, nothing can be hit, so the revolver
        // shot is a pure miss.
        game.nearSoldier.active = game.coverSoldier.active = game.farSoldier.active = game.jumpSoldier.active = false;
        game.nearSoldier.itemVisible = game.coverSoldier.itemVisible = game.farSoldier.itemVisible = game.jumpSoldier.itemVisible = false;
        fire();
        // A miss still counts as a shot but adds no hit.
        assertEquals(shots + 1, play.shotsFired);
        assertEquals(hits, play.hits);
    }

    @Test
    public void zeroCyclesGunsSkippingEmptyOnesAndShotsUseAmmo() {
        toGame();
        // The 0 key cycles revolver, shotgun, rifle and back to the revolver. This test expects to
        // start on the revolver and leaves the game on it again.
        assertSame(play.revolverImage, play.currentGun);
        Emulator.press(Canvas.KEY_NUM0);
        assertSame(play.shotgunImage, play.currentGun);
        int shells = play.shotgunAmmo;
        fire();
        assertEquals(shells - 1, play.shotgunAmmo);
        Emulator.press(Canvas.KEY_NUM0);
        assertSame(play.rifleImage, play.currentGun);
        int rounds = play.rifleAmmo;
        // The check below waits rather than testing at once, which leaves time for the three
        // rounds to be taken after fire returns.
        fire();
        assertTrue(Emulator.waitFor(() -> play.rifleAmmo == rounds - 3, 2000));   // a three-round burst
        Emulator.press(Canvas.KEY_NUM0);
        assertSame(play.revolverImage, play.currentGun);

        // Without the shotgun the cycle skips it, so the revolver goes straight to the rifle.
        play.hasShotgun = false;
        Emulator.press(Canvas.KEY_NUM0);
        assertSame(play.rifleImage, play.currentGun);
        play.hasShotgun = true;
        // From the rifle the cycle wraps back to the revolver, so the shared game is left on its
        // starting gun.
        Emulator.press(Canvas.KEY_NUM0);
    }

    @Test
    public void shootingAFloatingClockAddsTime() {
        toGame();
        // With no unit active, the shot can only hit the pickup.
        game.nearSoldier.active = game.coverSoldier.active = game.farSoldier.active = game.jumpSoldier.active = false;
        int time = play.timeLeft;
        boolean caught = false;
        // Tries up to five times because the pickup moves between frames and a single shot may
        // miss it. Each try waits 1.5 s for timeLeft to rise by more than 10.
        for (int i = 0; i < 5 && !caught; i++) {
            // Each try places a fresh pickup of itemKind 0 near the sight's base point: x 50
            // heading for itemTargetX 59, y 74.
            game.coverSoldier.itemKind = 0;
            game.coverSoldier.itemTargetX = 59;
            game.coverSoldier.itemX = 50;
            game.coverSoldier.itemY = 74;
            game.coverSoldier.itemVisible = true;
            fire();
            // time was read before the first try, so a catch on any try counts.
            caught = Emulator.waitFor(() -> play.timeLeft > time + 10, 1500);
        }
        assertTrue(caught);
    }

    @Test
    public void poundPausesAndResumes() {
        toGame();
        Emulator.press(Canvas.KEY_POUND);
        // frameCount is read through Emulator.field rather than directly. It and timeLeft are
        // sampled after the first #, and neither may change during the 300 ms that follow.
        int time = play.timeLeft, frame = Emulator.field(play, "frameCount");
        Emulator.pause(300);
        assertEquals(frame, Emulator.field(play, "frameCount"));
        assertEquals(time, play.timeLeft);
        // A second # resumes play, which shows up as frameCount moving on.
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(Emulator.waitFor(() -> Emulator.field(play, "frameCount") > frame, 2000));
    }

    @Test
    public void starOpensTheSubMenuWhoseContinueReturnsAndMenuLeaves() {
        toGame();
        Emulator.press(Canvas.KEY_STAR);
        // The star key brings back the same MenuCanvas2 instance, now in its submenu state.
        assertSame(menu, Emulator.waitForScreen(MenuCanvas2.class, 5000));
        assertEquals("submenu", menu.state);
        Emulator.press(Canvas.KEY_NUM5);                 // Continue
        assertNotNull(Emulator.waitForScreen(GameCanvas2.class, 5000));

        Emulator.press(Canvas.KEY_STAR);
        assertNotNull(Emulator.waitForScreen(MenuCanvas2.class, 5000));
        // From the first item, two presses of 8 select the third sub-menu entry.
        Emulator.press(Canvas.KEY_NUM8);
        Emulator.press(Canvas.KEY_NUM8);                 // Menu
        Emulator.press(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> menu.state.equals("menu"), 5000));
        assertFalse(play.gameEnded == 1);                // the menu offers Continue
        // 5 takes the menu's first item and returns to the running game, so later tests still find
        // the play screen.
        Emulator.press(Canvas.KEY_NUM5);
        assertNotNull(Emulator.waitForScreen(GameCanvas2.class, 5000));
    }
}
