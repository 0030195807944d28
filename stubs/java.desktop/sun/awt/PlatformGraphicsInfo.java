/*
 * Stand-in for JDK 17's sun.awt.PlatformGraphicsInfo, patched into java.desktop. Like the
 * player's VM, it makes the toolkit and graphics environment that the awt.toolkit and
 * java.awt.graphicsenv properties name, once the device's Java side has loaded the device library.
 */
package sun.awt;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class PlatformGraphicsInfo {

    private static Object create(String property) {
        String name = System.getProperty(property);
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            // libawt names the X11 font manager, which needs an X display; the device's fonts
            // come through fontconfig
            Class.forName("java.awt.Toolkit");
            System.setProperty("sun.font.fontmanager", "sun.awt.FcFontManager");
            Class.forName("player.Device", true, loader);
            return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AWTError("Cannot create " + property + " " + name + ": " + e);
        }
    }

    public static GraphicsEnvironment createGE() {
        return (GraphicsEnvironment) create("java.awt.graphicsenv");
    }

    public static Toolkit createToolkit() {
        return (Toolkit) create("awt.toolkit");
    }

    /**
     * The device has a screen, so AWT is never headless by default.
     */
    public static boolean getDefaultHeadlessProperty() {
        // This stub always returns false, whereas the JDK's Unix version returns true when the
        // DISPLAY variable is unset or blank.
        return false;
    }

    public static String getDefaultHeadlessMessage() {
        return "\nThis program needs the player's screen.";
    }
}
