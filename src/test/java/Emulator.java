import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test harness: runs the game's MIDlet in MicroEmulator in this JVM, without a window, the way
 * org.microemu.app.Headless does, but with a context that records platformRequest URLs.
 */
public class Emulator {

    static final String JAD = "src/main/jad/ultraviolence.jad";

    private static StandInServer server;
    private static volatile String lastRequest;
    private static final NoUiDisplayComponent screen = new NoUiDisplayComponent();

    static int startServer() throws java.io.IOException {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server.getPort();
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The emulator's context: MicroEmulator's J2SE display, input and fonts, with no window. */
    static EmulatorContext context() {
        return new EmulatorContext() {
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return screen; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                lastRequest = url;
                return false;
            }
        };
    }

    /** Boots the emulator (memory RMS, 240x320 device, the JAD's properties) and starts WRAPPER. */
    static void launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Common common = new Common(context());
        common.initParams(new Vector(Arrays.asList(new String[] { "--rms", "memory",
                "--resizableDevice", "240", "320", "--usesystemclassloader",
                "--propertiesjad", JAD, "WRAPPER" })),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        if (midlet() == null) {
            throw new IllegalStateException("WRAPPER did not start");
        }
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static boolean waitFor(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    static <T> T waitForScreen(Class<T> type, long millis) {
        waitFor(() -> type.isInstance(current()), millis);
        Displayable d = current();
        return type.isInstance(d) ? type.cast(d) : null;
    }

    /** Runs r on the emulator's event thread and waits for it (and for all events queued before it). */
    static void onEventThread(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("event thread busy for 10 s");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses and releases a key the way the emulator's keypad does; returns once both are handled. */
    static void press(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        onEventThread(() -> { });
    }

    /** Fires the command labelled label on the current screen, as its soft key would. */
    static void command(String label) {
        Displayable d = current();
        Command c = findCommand(label);
        if (c == null) {
            throw new IllegalArgumentException("no command \"" + label + "\" on " + d);
        }
        onEventThread(() -> access().commandAction(c, d));
    }

    private static Command findCommand(String label) {
        Command found = null;
        if (current() == null) {
            return null;
        }
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            Vector commands = (Vector) m.invoke(current());
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (label.equals(c.getLabel())) {
                    found = c;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** Repaints the current screen through the emulator and returns a copy of the 240x320 display. */
    static BufferedImage paint() {
        access().repaint();
        BufferedImage copy = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        onEventThread(() -> {
            J2SEMutableImage image = (J2SEMutableImage) screen.getDisplayImage();
            if (image != null) {
                copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
            }
        });
        return copy;
    }

    /** Starts the stand-in and the MIDlet and passes the launcher's start ads to the HOVR menu. */
    static MainMenuCanvas toHovrMenu() throws Exception {
        startServer();
        launch();
        waitFor(() -> current() instanceof MainMenuCanvas || hasCommand("Next"), 10000);
        while (hasCommand("Next")) {
            command("Next");
        }
        return waitForScreen(MainMenuCanvas.class, 5000);
    }

    /** From the HOVR menu: Start opens the game, whose logo bar and intro lead to its menu. */
    static MenuCanvas2 toGameMenu() {
        press(Canvas.KEY_NUM5);
        MenuCanvas2 menu = waitForScreen(MenuCanvas2.class, 5000);
        waitFor(() -> menu.state.equals("intro"), 10000);
        press(Canvas.KEY_NUM5);
        return menu;
    }

    /** From the game menu: Start Game, the story screen, dusk mode, then play. */
    static GameCanvas2 toPlay(MenuCanvas2 menu) {
        press(Canvas.KEY_NUM5);
        UltraViolence_N240_320 game = (UltraViolence_N240_320) midlet();
        // the story screen takes fire once the last game's images are released, one a frame
        waitFor(() -> menu.state.equals("nullingimages") && menu.progress >= 80 && !GameCanvas2.imagesLoaded
                && !game.nearSoldier.loaded && !game.coverSoldier.loaded && !game.farSoldier.loaded && !game.jumpSoldier.loaded, 60000);
        press(Canvas.KEY_NUM5);
        waitFor(() -> menu.state.equals("gamemode"), 10000);
        pause(500); // the shutter opens first; fire is taken once it is open
        press(Canvas.KEY_NUM5);
        return waitForScreen(GameCanvas2.class, 10000);
    }

    /** Holds a key down for millis, as a player keeping it pressed. */
    static void hold(int keyCode, long millis) {
        access().keyPressed(keyCode);
        pause(millis);
        access().keyReleased(keyCode);
        onEventThread(() -> { });
    }

    /** Reads a private int field of the game's own classes. */
    static int field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasCommand(String label) {
        return findCommand(label) != null;
    }

    static String lastPlatformRequest() {
        return lastRequest;
    }
}
