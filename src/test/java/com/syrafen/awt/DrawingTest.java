/*
 * Checks SonicGraphics and SonicImage against real device surfaces through the toolkit from
 * ToolkitTest. Pixels are read back from surfaces with pGetRGBArray and from the screen file that
 * sync writes. Every test starts from a screen cleared to transparent 0, and a frame kept in the
 * field is disposed afterwards, so an expected 0 means nothing was drawn there.
 */
package com.syrafen.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DrawingTest {

    /**
     * Opaque ARGB values as the device returns them. Untouched pixels read as 0.
     */
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, BLACK = 0xff000000;

    SonicToolkit tk = ToolkitTest.toolkit();
    int screen = ToolkitTest.screen().psd;
    Frame frame;

    /**
     * Reads one pixel as ARGB through a one-entry array with scan width 1.
     */
    static int pixel(int psd, int x, int y) {
        int[] p = new int[1];
        SonicImage.pGetRGBArray(psd, x, y, 1, 1, p, 0, 1);
        return p[0];
    }

    /**
     * Reads the file the toolkit is expected to write on sync, giving what the screen showed
     * rather than the contents of a single surface.
     */
    static int png(int x, int y) throws Exception {
        return ImageIO.read(new File("target/screen.png")).getRGB(x, y);
    }

    /**
     * Counted down by the first paint of a frame from show(). JUnit's default gives each test a
     * fresh instance, and so a fresh latch.
     */
    CountDownLatch painted = new CountDownLatch(1);

    Frame show(Color color, int x, int y, int w, int h) {
        Frame frame = new Frame() {
            public void paint(Graphics g) {
                g.setColor(color);
                // The oversized rectangle lets the frame's clip alone decide which pixels change.
                g.fillRect(-100, -100, 4000, 4000);
                painted.countDown();
            }
        };
        frame.setBounds(x, y, w, h);
        frame.setVisible(true);
        tk.realSync();
        return frame;
    }

    SonicImage offscreen(int w, int h) {
        return (SonicImage) tk.createImage((Component) null, w, h);
    }

    @BeforeEach
    void clearScreen() {
        // With no background set, clearRect() writes 0 over the whole 1920 by 1080 screen.
        new SonicGraphics(screen, true).clearRect(0, 0, 1920, 1080);
    }

    @AfterEach
    void disposeFrame() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    void repaintLandsOnTheScreenAtTheFramesPlace() throws Exception {
        frame = show(Color.red, 300, 200, 100, 50);
        assertInstanceOf(SonicGraphics.class, frame.getGraphics());
        // Deleting the file first means the later png() check can only pass on a freshly written
        // screen.
        new File("target/screen.png").delete();
        frame.repaint();
        assertTrue(painted.await(5, TimeUnit.SECONDS));
        // handleEvent syncs after the paint
        EventQueue.invokeAndWait(() -> { });
        assertEquals(RED, pixel(screen, 300, 200));
        assertEquals(RED, pixel(screen, 399, 249));
        // The frame at 300,200 sized 100 by 50 covers x 300 to 399 and y 200 to 249, so these
        // neighbours just outside must stay 0.
        assertEquals(0, pixel(screen, 299, 200));
        assertEquals(0, pixel(screen, 400, 220));
        assertEquals(0, pixel(screen, 350, 250));
        assertEquals(RED, png(350, 220));
    }

    @Test
    void operationsChangeTheRightPixels() {
        SonicImage image = offscreen(100, 100);
        int psd = image.psd;
        Graphics g = image.getGraphics();
        g.setColor(Color.red);
        g.drawLine(0, 0, 9, 0);
        assertEquals(RED, pixel(psd, 5, 0));
        // drawLine includes both ends, so 0 to 9 paints ten pixels and x 10 stays clear.
        assertEquals(0, pixel(psd, 10, 0));

        g.fillRect(0, 10, 10, 10);
        // Clearing the left half back to 0 shows that clearRect() writes transparency over the red
        // fill.
        g.clearRect(0, 10, 5, 10);
        assertEquals(0, pixel(psd, 2, 15));
        assertEquals(RED, pixel(psd, 7, 15));

        g.fillRoundRect(20, 0, 20, 20, 10, 10);
        assertEquals(RED, pixel(psd, 30, 10));
        // The rounded corner leaves the box's own corner pixel unpainted.
        assertEquals(0, pixel(psd, 20, 0));
        g.drawRoundRect(20, 30, 20, 20, 10, 10);
        assertEquals(RED, pixel(psd, 30, 30));
        assertEquals(0, pixel(psd, 30, 40));

        g.fillOval(50, 0, 20, 20);
        assertEquals(RED, pixel(psd, 60, 10));
        // 51,1 lies inside the box but outside the circle.
        assertEquals(0, pixel(psd, 51, 1));
        g.drawOval(50, 30, 20, 20);
        assertEquals(RED, pixel(psd, 60, 30));
        assertEquals(0, pixel(psd, 60, 40));

        g.fillArc(75, 0, 20, 20, 0, 90);
        // An arc from 0 to 90 degrees is the upper right quarter, so 90,5 is inside and 80,15,
        // below and to the left, is not.
        assertEquals(RED, pixel(psd, 90, 5));
        assertEquals(0, pixel(psd, 80, 15));
        g.drawArc(75, 30, 20, 20, 0, 180);
        assertEquals(RED, pixel(psd, 85, 30));
        assertEquals(0, pixel(psd, 85, 50));

        g.setColor(Color.blue);
        g.drawPolyline(new int[] { 0, 10, 10 }, new int[] { 60, 60, 70 }, 3);
        assertEquals(BLUE, pixel(psd, 10, 65));
        // The closing edge from 10,70 back to 0,60 would pass through 5,65, so that pixel staying
        // 0 shows the polyline is left open.
        assertEquals(0, pixel(psd, 5, 65));
        g.drawPolygon(new int[] { 20, 30, 30 }, new int[] { 60, 60, 70 }, 3);
        // 25,65 lies on the closing edge from 30,70 to 20,60, which drawPolygon() adds.
        assertEquals(BLUE, pixel(psd, 25, 65));
        g.fillPolygon(new int[] { 40, 60, 40 }, new int[] { 60, 60, 80 }, 3);
        assertEquals(BLUE, pixel(psd, 42, 62));
        // 58,78 lies beyond the triangle's slanted edge from 60,60 to 40,80.
        assertEquals(0, pixel(psd, 58, 78));

        g.setFont(new Font("SansSerif", Font.BOLD, 20));
        g.drawString("M", 70, 90);
        int ink = 0;
        for (int x = 70; x < 90; x++) {
            for (int y = 70; y < 90; y++) {
                ink += (pixel(psd, x, y) == BLUE) ? 1 : 0;
            }
        }
        // The glyph must leave more than 20 blue pixels in the 20 by 20 box above the baseline at
        // y 90.
        assertTrue(ink > 20, "ink " + ink);
        assertEquals(0, pixel(psd, 95, 95));

        g.copyArea(0, 0, 10, 1, 0, 95);
        // Copying the red row 0, x 0 to 9, down by 95 puts red at 5,95.
        assertEquals(RED, pixel(psd, 5, 95));
        g.dispose();
    }

    @Test
    void imagesAreDrawnScaledAndNot() throws Exception {
        SonicImage source = offscreen(2, 2);
        Graphics s = source.getGraphics();
        s.setColor(Color.green);
        s.fillRect(0, 0, 1, 2);
        s.setColor(Color.red);
        // The 2 by 2 source has a green left column and a red right one.
        s.fillRect(1, 0, 1, 2);

        SonicImage image = offscreen(30, 30);
        Graphics g = image.getGraphics();
        assertTrue(g.drawImage(source, 1, 1, null));
        assertEquals(GREEN, pixel(image.psd, 1, 1));
        assertEquals(RED, pixel(image.psd, 2, 2));
        // Unscaled at 1,1, the source covers 1,1 to 2,2 only.
        assertEquals(0, pixel(image.psd, 3, 3));
        assertTrue(g.drawImage(source, 10, 10, 10, 10, null));
        // Scaled to 10 by 10, each column becomes 5 wide: green at x 10 to 14, red from x 15.
        assertEquals(GREEN, pixel(image.psd, 14, 19));
        assertEquals(RED, pixel(image.psd, 15, 10));
        assertTrue(g.drawImage(source, 20, 20, 24, 24, 1, 0, 2, 2, Color.blue, null));
        // Only the red column is taken and stretched to 4 by 4. Being opaque, it hides the blue
        // background.
        assertEquals(RED, pixel(image.psd, 20, 20));
        // A file that cannot be loaded gives false and draws nothing.
        assertFalse(g.drawImage(tk.createImage("none.png"), 0, 0, null));
        AtomicInteger flags = new AtomicInteger();
        // Production is synchronous, so the observer already sees ALLBITS and drawImage() returns
        // true on the first call.
        assertTrue(g.drawImage(tk.createImage(ImageTest.encoded("png")), 0, 25, (img, f, x, y, w, h) -> {
            flags.set(f);
            return false;
        }));
        assertTrue((flags.get() & ImageObserver.ALLBITS) != 0);
    }

    @Test
    void stateIsKeptByTheGraphics() {
        SonicImage image = offscreen(50, 50);
        int psd = image.psd;
        Graphics g = image.getGraphics();
        g.setColor(Color.red);
        g.translate(10, 10);
        g.fillRect(0, 0, 2, 2);
        assertEquals(RED, pixel(psd, 10, 10));
        // The translation moves the 2 by 2 fill to surface 10,10.
        assertEquals(0, pixel(psd, 0, 0));

        g.clipRect(0, 0, 5, 5);
        // The clip is kept as surface 10,10,5,5 but reported back in translated space.
        assertEquals(new Rectangle(0, 0, 5, 5), g.getClipBounds());
        g.fillRect(0, 0, 20, 20);
        assertEquals(RED, pixel(psd, 14, 14));
        assertEquals(0, pixel(psd, 15, 15));
        g.setClip(null);
        // A null clip restores the whole 50 by 50 surface, seen from translation 10,10.
        assertEquals(new Rectangle(-10, -10, 50, 50), g.getClipBounds());

        // The copy adds translation 20,20 to the existing 10,10 and clips to 10 by 10, so it can
        // only paint surface 30,30 to 39,39.
        Graphics copy = g.create(20, 20, 10, 10);
        copy.setColor(Color.blue);
        copy.fillRect(0, 0, 100, 100);
        copy.dispose();
        assertEquals(BLUE, pixel(psd, 30, 30));
        assertEquals(BLUE, pixel(psd, 39, 39));
        assertEquals(0, pixel(psd, 40, 40));
        g.fillRect(-10, 39, 1, 1);
        // The copy's translation and clip did not change g, which still reaches surface 0,49 with
        // its clip reset.
        assertEquals(RED, pixel(psd, 0, 49));

        g.setColor(Color.black);
        g.fillRect(-10, -10, 5, 5);
        g.setXORMode(Color.white);
        g.setColor(Color.red);
        g.fillRect(-10, -10, 5, 5);
        // XOR mode gives black ^ red ^ white per channel: 000000 ^ ff0000 ^ ffffff = 00ffff, with
        // alpha ff.
        assertEquals(0xff00ffff, pixel(psd, 2, 2));
        g.fillRect(-10, -10, 5, 5);
        // XORing the same colours again restores black.
        assertEquals(BLACK, pixel(psd, 2, 2));
        g.setPaintMode();
        g.fillRect(-10, -10, 5, 5);
        assertEquals(RED, pixel(psd, 2, 2));
        g.dispose();
        // The image's graphics was made with keepPSD true, so its surface survives dispose().
        assertNotNull(SonicToolkit.extractPSDToMemory(psd));

        // a graphics with a surface of its own frees it
        int own = SonicImage.pCreatePSD(5, 5);
        new SonicGraphics(own, false).dispose();
        assertNull(SonicToolkit.extractPSDToMemory(own));
    }

    @Test
    void syncDrawsScenesOnlyWhenDoubleBuffered() throws Exception {
        frame = show(Color.green, 500, 500, 40, 40);
        try {
            // A new toolkit is built after each change of the property, and the check is on sync()
            // of that toolkit.
            System.setProperty("sonic.awt.doublebufferscene", "true");
            ToolkitTest.newToolkit().sync();
            assertEquals(GREEN, pixel(screen, 510, 510));
            // The frame at 500,500 sized 40 by 40 ends at 539, so 540 stays clear.
            assertEquals(0, pixel(screen, 540, 510));
            assertEquals(GREEN, png(539, 539));

            clearScreen();
            System.setProperty("sonic.awt.doublebufferscene", "false");
            ToolkitTest.newToolkit().sync();
            // Without double buffering, sync() leaves the cleared screen surface as it was.
            assertEquals(0, pixel(screen, 510, 510));
        } finally {
            // Resetting the property and building one more toolkit keeps later tests from running
            // with double buffering on.
            System.setProperty("sonic.awt.doublebufferscene", "false");
            ToolkitTest.newToolkit();
            System.clearProperty("sonic.awt.doublebufferscene");
        }
    }

    @Test
    void backgroundPlaneUnderTheScreen() throws Exception {
        Graphics bg = tk.getBackgroundGraphics();
        bg.setColor(Color.blue);
        bg.fillRect(0, 0, 10, 10);
        new SonicGraphics(screen, true).fillRect(8, 8, 2, 2);
        tk.sync();
        assertEquals(BLUE, png(5, 5));
        // The background plane shows through the transparent screen at 5,5, while the black 2 by 2
        // square drawn on the screen covers it at 9,9.
        assertEquals(BLACK, png(9, 9));

        SonicImage red = offscreen(4, 4);
        Graphics r = red.getGraphics();
        r.setColor(Color.red);
        r.fillRect(0, 0, 4, 4);
        tk.syncBackgroundGraphics(red);
        tk.sync();
        assertEquals(RED, png(1, 1));
        // The 4 by 4 red image shows at 1,1, while the earlier blue still shows at 5,5.
        assertEquals(BLUE, png(5, 5));
        assertEquals(new Dimension(1920, 1080), tk.getBackgroundSurfaceResolution());

        tk.dispose();
        Graphics again = tk.getBackgroundGraphics();
        // After the toolkit's dispose(), a new background graphics is handed out, and it still
        // reaches the screen file.
        assertNotSame(bg, again);
        again.setColor(Color.green);
        again.fillRect(20, 20, 5, 5);
        tk.sync();
        assertEquals(GREEN, png(22, 22));
    }

    @Test
    void requestFocusDeliversFocusGained() throws Exception {
        Canvas canvas = new Canvas();
        AtomicReference<FocusEvent> gained = new AtomicReference<>();
        canvas.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                gained.set(e);
            }
        });
        frame = show(Color.gray, 0, 0, 100, 100);
        frame.add(canvas);
        canvas.requestFocus();
        // realSync() lets the focus events be delivered before the checks.
        tk.realSync();
        assertNotNull(gained.get());
        assertSame(canvas, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        assertSame(frame, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
    }

    @Test
    void bufferedImageGraphicsDrawIntoTheImage() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 2, 2);
        assertEquals(RED, image.getRGB(1, 1));
        // A new TYPE_INT_ARGB image starts at 0, so untouched pixels read 0.
        assertEquals(0, image.getRGB(3, 3));
    }
}
