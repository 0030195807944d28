/*
 * Checks how the Sonic toolkit and graphics environment start as AWT's defaults and what they
 * report. This covers the single screen device and its configuration, the screen size and colour
 * model, full-screen windows handed to player.Device, and the smaller helpers. The expected
 * numbers are the ones the stub player.Device returns: 1920 by 1080 at 72 with the default ARGB
 * colour model. newToolkit builds extra toolkits so a system property is read again, and the last
 * test disposes the default toolkit to check that its shared caches are emptied.
 */
package com.syrafen.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToolkitTest {

    // kept from finalization, which disposes the shared image and font caches
    static final List<SonicToolkit> made = new ArrayList<>();

    /**
     * Each construction reads sonic.awt.doublebufferscene again; every toolkit made is kept in
     * made.
     */
    static SonicToolkit newToolkit() {
        SonicToolkit tk = new SonicToolkit();
        made.add(tk);
        return tk;
    }

    static SonicToolkit toolkit() {
        return (SonicToolkit) Toolkit.getDefaultToolkit();
    }

    static SonicGraphicsDevice screen() {
        return (SonicGraphicsDevice) GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }

    static String stdout(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is restored in finally even if r throws, and toString decodes the captured
        // bytes with the default charset.
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    void startsAsAwtsToolkitAndEnvironment() {
        assertInstanceOf(SonicToolkit.class, Toolkit.getDefaultToolkit());
        SonicGraphicsEnvironment env = (SonicGraphicsEnvironment) GraphicsEnvironment.getLocalGraphicsEnvironment();
        assertFalse(GraphicsEnvironment.isHeadless());
        SonicGraphicsDevice device = screen();
        // Surface handles in the stub device start at 1, and 0 stands for no surface, so a nonzero
        // psd shows that the screen surface exists.
        assertNotEquals(0, device.psd);
        assertEquals(GraphicsDevice.TYPE_RASTER_SCREEN, device.getType());
        assertInstanceOf(SonicDefaultGraphicsConfiguration.class, device.getDefaultConfiguration());
        assertSame(device, device.getDefaultConfiguration().getDevice());
        assertArrayEquals(new GraphicsDevice[] { device }, env.getScreenDevices());
        // The environment's event thread must still be running; in the stub, Device.run blocks
        // until destroy is called.
        assertTrue(env.eventThread.isAlive());

        try {
            System.setProperty("sonic.awt.doublebufferscene", "TRUE");
            newToolkit();
            // isDoubleBufferScenes is static and follows the last toolkit made; "TRUE" counts as
            // true and "yes" does not, as Boolean.parseBoolean would give.
            assertTrue(SonicToolkit.isDoubleBufferScenes());
            System.setProperty("sonic.awt.doublebufferscene", "yes");
            newToolkit();
            assertFalse(SonicToolkit.isDoubleBufferScenes());
        } finally {
            // Clearing the property keeps the setting from reaching toolkits made later.
            System.clearProperty("sonic.awt.doublebufferscene");
        }
    }

    @Test
    void screenComesFromTheDevice() {
        SonicToolkit tk = toolkit();
        assertEquals(new Dimension(1920, 1080), tk.getScreenSize());
        assertEquals(1920, tk.getScreenWidth());
        assertEquals(1080, tk.getScreenHeight());
        assertEquals(72, tk.getScreenResolution());
        // ColorModel.getRGBdefault, which the stub device returns, is 32-bit ARGB, which is why
        // pixel size 32 and alpha are expected.
        assertEquals(32, tk.getColorModel().getPixelSize());
        assertTrue(tk.getColorModel().hasAlpha());
        assertEquals(BufferedImage.TYPE_INT_ARGB,
                     ((SonicGraphicsConfiguration) screen().getDefaultConfiguration()).imageType);
    }

    @Test
    void fullScreenWindowGoesToTheDevice() {
        Frame frame = new Frame();
        try {
            screen().setFullScreenWindow(frame);
            // Full-screen mode must hand the frame to the device, where pSetWindow stores it in
            // Device.window, and must size the frame to the configuration's bounds.
            assertSame(frame, player.Device.window);
            assertSame(frame, screen().getFullScreenWindow());
            assertEquals(screen().getDefaultConfiguration().getBounds(), frame.getBounds());
        } finally {
            // Passing null clears both the device's window and the full-screen window, and only
            // then is the frame disposed.
            screen().setFullScreenWindow(null);
            frame.dispose();
        }
        assertNull(player.Device.window);
        assertNull(screen().getFullScreenWindow());
    }

    @Test
    void restOfTheSurface() {
        SonicToolkit tk = toolkit();
        tk.beep();
        tk.beginPaint();
        // The regex expects the label, two spaces, the total in MB with KB in brackets, and then
        // the free and used figures; the stub's system report begins with its label, which is all
        // the next check needs.
        assertTrue(stdout(() -> SonicToolkit.showJVMHeapUsage("heap")).matches("heap  Total = \\d+MB\\[\\d+KB\\]  Free = .*Used = .*\\s*"));
        assertTrue(stdout(() -> SonicToolkit.showSystemHeapUsage("system")).startsWith("system"));
        assertEquals("", tk.getDefaultCharacterEncoding());
        assertFalse(SonicToolkit.isJ2ME());
        assertEquals(System.getProperty("user.home"), SonicToolkit.getSystemPropertyPrivileged("user.home"));
        // createButton is expected to return null and to print a notice that names the call.
        assertTrue(stdout(() -> assertNull(tk.createButton(null))).contains("Calling NULL Function createButton"));
        assertNull(tk.createSystemTray(null));
        assertFalse(tk.isTraySupported());

        // dispose empties the image and font caches
        String file = "missing-" + System.nanoTime() + ".png";
        // nanoTime makes the name unique, so this cache entry can only come from this getImage
        // call, which caches the image even though the file does not exist.
        assertSame(tk.getImage(file), SonicToolkit.imgCache.get(file));
        Font font = new Font("Serif", Font.PLAIN, 17);
        SonicFontMetrics metrics = SonicFontMetrics.getFontMetrics(font, true);
        tk.dispose();
        assertNull(SonicToolkit.imgCache.get(file));
        // After dispose, the metrics cache no longer holds the earlier object, so a new
        // SonicFontMetrics is built for the same font.
        assertNotSame(metrics, SonicFontMetrics.getFontMetrics(font, true));
    }
}
