/*
 * Stand-in for the player's graphics device: the Java side of stubs/native/sonicdevice.c, which
 * hands each native of the toolkit to the static method of the same name here. Surfaces (PSDs)
 * are ARGB images, images are decoded with ImageIO, text is measured and drawn with
 * java.awt.Font, drawing is Java2D. The screen is a PNG file, written at each sync with the
 * background plane under the screen surface, at the path that the property sonic.screen names.
 */
package player;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class Device {

    static {
        System.loadLibrary("sonicdevice");
    }

    private static final int WIDTH = 1920, HEIGHT = 1080;

    /** The window that the toolkit last handed over through pSetWindow. */
    public static volatile Window window;

    private static final Map<Integer, BufferedImage> surfaces = new ConcurrentHashMap<>();
    private static final Map<Integer, Font> fonts = new ConcurrentHashMap<>();
    private static final Map<String, Font> addedFonts = new ConcurrentHashMap<>();
    private static final List<String> fontList = new ArrayList<>(
        Arrays.asList(Font.DIALOG, Font.DIALOG_INPUT, Font.MONOSPACED, Font.SANS_SERIF, Font.SERIF));
    private static final FontRenderContext frc = new FontRenderContext(null, false, false);
    private static final Object eventLock = new Object();
    private static int nextHandle = 1, screen, background;
    private static boolean destroyed;

    private static synchronized int store(BufferedImage image) {
        surfaces.put(nextHandle, image);
        return nextHandle++;
    }

    private static BufferedImage surface(int psd) {
        return surfaces.get(psd);
    }

    // the screen and its one surface, however many environments ask
    public static synchronized void init() {
        if (screen == 0) {
            screen = pCreatePSD(WIDTH, HEIGHT);
        }
    }

    public static void destroy() {
        synchronized (eventLock) {
            destroyed = true;
            eventLock.notifyAll();
        }
    }

    // the event loop: there is no input to deliver, so it waits until the device is destroyed
    public static void run() throws InterruptedException {
        synchronized (eventLock) {
            while (!destroyed) {
                eventLock.wait();
            }
        }
    }

    public static void pSetWindow(int psd, Window w) {
        window = w;
    }

    public static int getScreenPSD() {
        init();
        return screen;
    }

    public static int getScreenSizeX() {
        return WIDTH;
    }

    public static int getScreenSizeY() {
        return HEIGHT;
    }

    public static int getScreenResolution() {
        return 72;
    }

    public static ColorModel getSonicColorModel() {
        return ColorModel.getRGBdefault();
    }

    public static int getWidthPSD(int psd) {
        return surface(psd).getWidth();
    }

    public static int getHeightPSD(int psd) {
        return surface(psd).getHeight();
    }

    public static void beginPaint() {
    }

    public static void beep() {
        System.out.print('\007');
        System.out.flush();
    }

    public static void showSystemHeapUsage(String s) {
        long bytes = 0;
        for (BufferedImage image : surfaces.values()) {
            bytes += 4L * image.getWidth() * image.getHeight();
        }
        System.out.println(s + "  Surfaces = " + surfaces.size() + " [" + (bytes / 1024) + "KB]");
    }

    public static synchronized void nativeSync() throws IOException {
        BufferedImage out = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        if (surface(background) != null) {
            g.drawImage(surface(background), 0, 0, null);
        }
        g.drawImage(surface(screen), 0, 0, null);
        g.dispose();
        File file = new File(System.getProperty("sonic.screen", "target/screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        ImageIO.write(out, "png", file);
    }

    public static int pCreatePSD(int w, int h) {
        return store(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
    }

    public static void pDisposePSD(int psd) {
        surfaces.remove(psd);
    }

    public static int decodeImageToPSD(byte[] buf, int offset, int length) {
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(buf, offset, length));
            if (decoded == null) {
                return 0;
            }
            int psd = pCreatePSD(decoded.getWidth(), decoded.getHeight());
            Graphics2D g = surface(psd).createGraphics();
            g.drawImage(decoded, 0, 0, null);
            g.dispose();
            return psd;
        } catch (IOException e) {
            return 0;
        }
    }

    // width, height, then the ARGB pixels row by row
    public static int[] extractPSDToMemory(int psd) {
        BufferedImage s = surface(psd);
        if (s == null) {
            return null;
        }
        int w = s.getWidth(), h = s.getHeight();
        int[] data = new int[2 + w * h];
        data[0] = w;
        data[1] = h;
        s.getRGB(0, 0, w, h, data, 2, w);
        return data;
    }

    public static void pGetRGBArray(int psd, int x, int y, int w, int h, int[] pixels, int off, int scan) {
        surface(psd).getRGB(x, y, w, h, pixels, off, scan);
    }

    public static void pSetRGBArray(int psd, int x, int y, int w, int h, int[] pixels, int off, int scan) {
        surface(psd).setRGB(x, y, w, h, pixels, off, scan);
    }

    // the background plane is made again when it has been disposed
    public static synchronized int getBackgroundGraphicsPSD() {
        if (surface(background) == null) {
            background = pCreatePSD(WIDTH, HEIGHT);
        }
        return background;
    }

    public static void syncBackgroundGraphicsPSD(int psd) {
        Graphics2D g = surface(getBackgroundGraphicsPSD()).createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(surface(psd), 0, 0, null);
        g.dispose();
    }

    public static Dimension getBackgroundSurfaceResolution() {
        BufferedImage plane = surface(getBackgroundGraphicsPSD());
        return new Dimension(plane.getWidth(), plane.getHeight());
    }

    public static String[] pGetFontList() {
        synchronized (fontList) {
            return fontList.toArray(new String[0]);
        }
    }

    public static boolean addFontMemory(String name, byte[] bytes, int length) {
        try {
            Font font = Font.createFont(Font.TRUETYPE_FONT,
                new ByteArrayInputStream(bytes, 0, length < 0 ? bytes.length : length));
            addedFonts.put(name.toLowerCase(), font);
            synchronized (fontList) {
                if (!fontList.contains(name)) {
                    fontList.add(name);
                }
            }
            return true;
        } catch (FontFormatException | IOException e) {
            return false;
        }
    }

    // loads a font and sets the metrics fields of the SonicFontMetrics that asks for it
    public static int pLoadFont(Object metrics, String name, int size, int style) throws ReflectiveOperationException {
        Font base = addedFonts.get(name.toLowerCase());
        Font font = (base != null ? base : new Font(name, Font.PLAIN, 1)).deriveFont(style, (float) size);
        LineMetrics line = font.getLineMetrics("Ag", frc);
        Rectangle2D max = font.getMaxCharBounds(frc);
        int ascent = ceil(line.getAscent()), descent = ceil(line.getDescent()), leading = ceil(line.getLeading());
        int maxAscent = Math.max(ascent, ceil(-max.getY())), maxDescent = Math.max(descent, ceil(max.getMaxY()));
        int[] values = { ascent, descent, leading, ascent + descent + leading,
                         maxAscent, maxDescent, maxAscent + maxDescent + leading, ceil(max.getWidth()) };
        String[] names = { "ascent", "descent", "leading", "height", "maxAscent", "maxDescent", "maxHeight", "maxAdvance" };
        for (int i = 0; i < names.length; i++) {
            Field field = metrics.getClass().getDeclaredField(names[i]);
            field.setAccessible(true);
            field.setInt(metrics, values[i]);
        }
        int id;
        synchronized (Device.class) {
            id = nextHandle++;
        }
        fonts.put(id, font);
        return id;
    }

    private static int ceil(double d) {
        return (int) Math.ceil(d);
    }

    public static void pDestroyFont(int font) {
        fonts.remove(font);
    }

    public static int pStringWidth(int font, String s) {
        return (int) Math.round(fonts.get(font).getStringBounds(s, frc).getWidth());
    }

    // a Java2D graphics on the surface with the state in gc:
    // mode (0 paint, 1 XOR, 2 source), colour, XOR colour, translation x, y, clip x, y, w, h
    private static Graphics2D graphics(int psd, int[] gc) {
        BufferedImage s = surface(psd);
        Graphics2D g = (s != null ? s : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).createGraphics();
        g.setClip(gc[5], gc[6], gc[7], gc[8]);
        g.translate(gc[3], gc[4]);
        g.setColor(new Color(gc[1], true));
        if (gc[0] == 1) {
            g.setXORMode(new Color(gc[2], true));
        } else if (gc[0] == 2) {
            g.setComposite(AlphaComposite.Src);
        }
        return g;
    }

    public static void pDrawLine(int psd, int[] gc, int x1, int y1, int x2, int y2) {
        graphics(psd, gc).drawLine(x1, y1, x2, y2);
    }

    public static void pFillRect(int psd, int[] gc, int x, int y, int w, int h) {
        graphics(psd, gc).fillRect(x, y, w, h);
    }

    public static void pRoundRect(int psd, int[] gc, int x, int y, int w, int h, int aw, int ah, boolean fill) {
        if (fill) {
            graphics(psd, gc).fillRoundRect(x, y, w, h, aw, ah);
        } else {
            graphics(psd, gc).drawRoundRect(x, y, w, h, aw, ah);
        }
    }

    public static void pArc(int psd, int[] gc, int x, int y, int w, int h, int start, int extent, boolean fill) {
        if (fill) {
            graphics(psd, gc).fillArc(x, y, w, h, start, extent);
        } else {
            graphics(psd, gc).drawArc(x, y, w, h, start, extent);
        }
    }

    // kind: 0 polyline, 1 polygon outline, 2 filled polygon
    public static void pPolygon(int psd, int[] gc, int[] xs, int[] ys, int n, int kind) {
        Graphics2D g = graphics(psd, gc);
        if (kind == 0) {
            g.drawPolyline(xs, ys, n);
        } else if (kind == 1) {
            g.drawPolygon(xs, ys, n);
        } else {
            g.fillPolygon(xs, ys, n);
        }
    }

    public static void pDrawString(int psd, int[] gc, int font, String s, int x, int y) {
        Graphics2D g = graphics(psd, gc);
        g.setFont(fonts.get(font));
        g.drawString(s, x, y);
    }

    public static void pDrawImage(int psd, int[] gc, int src, int dx1, int dy1, int dx2, int dy2,
                                  int sx1, int sy1, int sx2, int sy2, int bg) {
        graphics(psd, gc).drawImage(surface(src), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
                                    bg == 0 ? null : new Color(bg, true), null);
    }

    public static void pCopyArea(int psd, int[] gc, int x, int y, int w, int h, int dx, int dy) {
        graphics(psd, gc).copyArea(x, y, w, h, dx, dy);
    }
}
