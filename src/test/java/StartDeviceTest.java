/*
 * Loads device.xml from the current folder through a class loader over it and installs the result
 * as the emulator's device. It then checks the screen geometry and two key mappings. Each soft
 * button whose name starts with SOFT must begin lower than the display height plus 22 and end
 * within the 320-pixel height. F3 and F4 must map to # and * for both their press and their
 * release events.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Canvas;
import javax.swing.JLabel;

import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

// The start command's device: device.xml, loaded from the project folder as start.sh passes it.
public class StartDeviceTest {

    @Test
    public void startDeviceIs240x320WithPoundAndStarOnKeysReportedOnPressAndRelease() throws Exception {
        EmulatorContext context = Emulator.context();
        J2SEInputMethod input = (J2SEInputMethod) context.getDeviceInputMethod();
        // The parent is the test's own class loader, and delegation is parent-first, so anything
        // the parent finds wins over the folder.
        ClassLoader project = new URLClassLoader(new URL[] { new File(".").toURI().toURL() }, getClass().getClassLoader());
        DeviceImpl device = DeviceImpl.create(context, project, "./device.xml", J2SEDevice.class);
        DeviceFactory.setDevice(device);

        DeviceDisplay display = device.getDeviceDisplay();
        assertEquals(240, display.getFullWidth());
        assertEquals(320, display.getFullHeight());
        assertEquals(240, display.getWidth()); // forms and canvases use the whole width
        for (Object o : device.getSoftButtons()) {
            SoftButton soft = (SoftButton) o;
            if (soft.getName().startsWith("SOFT")) {
                assertTrue(soft.getName(), soft.getPaintable().y > 22 + display.getHeight());
                assertTrue(soft.getName(), soft.getPaintable().y + soft.getPaintable().height <= 320);
            }
        }

        // MicroEmulator finds the button for a key's press and for its release alike.
        JLabel source = new JLabel();
        // Pairs of AWT key code and expected MIDP key code.
        int[][] keys = { { KeyEvent.VK_F3, Canvas.KEY_POUND }, { KeyEvent.VK_F4, Canvas.KEY_STAR } };
        for (int[] key : keys) {
            J2SEButton pressed = input.getButton(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, key[0], KeyEvent.CHAR_UNDEFINED));
            J2SEButton released = input.getButton(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, key[0], KeyEvent.CHAR_UNDEFINED));
            assertEquals(key[1], pressed.getKeyCode());
            // The same button object must be found for the release event as for the press.
            assertSame(pressed, released);
        }
    }
}
