/*
 * Exercises image creation through the default toolkit from file paths, file and HTTP URLs, byte
 * ranges, image producers and offscreen surfaces. Every source carries the same 6 by 4 picture
 * from encoded, with red left three columns and blue right three, so assertLoaded can check the
 * size and two corner pixels whatever the origin. Loading must be complete by the time
 * prepareImage returns, because no observer is passed and nothing waits. Failures must show as the
 * ERROR flag, while null arguments and refused file access must throw.
 */
package com.syrafen.awt;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilePermission;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {

    /**
     * Opaque ARGB values; grabbed pixels carry alpha ff, so these compare exactly for lossless
     * formats.
     */
    static final int RED = 0xffff0000, BLUE = 0xff0000ff;

    @TempDir
    Path dir;

    // a 6x4 image, red with a blue right half
    static byte[] encoded(String format) throws Exception {
        // TYPE_INT_RGB has no alpha, so the encoded picture is opaque in every format.
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, (x < 3) ? RED : BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static int[] pixels(ImageProducer source, int w, int h) throws Exception {
        int[] pixels = new int[w * h];
        // Offset 0 and scan width w lay the grab out row by row; grabPixels returns false if it is
        // not done within 5000 ms or is aborted, and that fails the assertion.
        assertTrue(new PixelGrabber(source, 0, 0, w, h, pixels, 0, w).grabPixels(5000));
        return pixels;
    }

    static void assertLoaded(Image image) throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Width and height -1 ask for the image at its own size; true means it is already fully
        // loaded, since there is no observer to be told later.
        assertTrue(tk.prepareImage(image, -1, -1, null));
        assertTrue((tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS) != 0);
        assertEquals(6, image.getWidth(null));
        assertEquals(4, image.getHeight(null));
        int[] p = pixels(image.getSource(), 6, 4);
        assertNear(RED, p[0]);
        // Index 23 is x 5, y 3, the bottom-right pixel in the blue half; index 0 is the top-left
        // red one.
        assertNear(BLUE, p[6 * 4 - 1]);
    }

    // JPEG is lossy: each channel within 16
    static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 test blue, green, red and alpha; for example, 0xfff00a05 passes
        // against RED because no channel is more than 15 away.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 16,
                       Integer.toHexString(actual));
        }
    }

    static void assertError(Image image) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // An image that failed must report that it is not ready and carry the ERROR flag, rather
        // than throw.
        assertFalse(tk.prepareImage(image, -1, -1, null));
        assertTrue((tk.checkImage(image, -1, -1, null) & ImageObserver.ERROR) != 0);
    }

    File write(String name, byte[] data) throws Exception {
        // Files.write creates the file or replaces its content, so a name can be written again
        // later.
        return Files.write(dir.resolve(name), data).toFile();
    }

    @Test
    void imagesFromFiles() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        String png = write("a.png", encoded("png")).getPath();
        assertLoaded(tk.createImage(png));
        assertLoaded(tk.createImage(write("a.jpg", encoded("jpg")).getPath()));

        Image cached = tk.getImage(png);
        assertLoaded(cached);
        // getImage is expected to hand out one shared Image per path, unlike createImage.
        assertSame(cached, tk.getImage(png));

        String later = dir.resolve("later.png").toString();
        Image missing = tk.getImage(later);
        // No file exists at this path yet, so the image fails; once the file is written, getImage
        // must return a new Image that loads, not the failed one.
        assertError(missing);
        write("later.png", encoded("png"));
        Image again = tk.getImage(later);
        assertNotSame(missing, again);
        assertLoaded(again);
    }

    @Test
    void imagesFromUrls() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        URL file = write("u.png", encoded("png")).toURI().toURL();
        assertLoaded(tk.createImage(file));
        Image cached = tk.getImage(file);
        assertLoaded(cached);
        assertSame(cached, tk.getImage(file));

        byte[] png = encoded("png");
        // Port 0 lets the system pick a free port, which is read back through getAddress; the
        // handler sends the PNG with its exact length and then closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            assertLoaded(tk.createImage(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/image.png")));
            // No context matches /none.png, so the server answers 404, which must end in the ERROR
            // flag rather than an exception.
            assertError(tk.createImage(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/none.png")));
        } finally {
            // stop(0) shuts down at once, and the finally block frees the port even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    @SuppressWarnings("removal")
    void securityManagerRefusesReading() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The file is written before the manager is installed, because that manager would refuse
        // the write as well.
        File secret = write("secret.png", encoded("png"));
        // The manager allows every permission except file access to names ending in secret.png, so
        // only the image read is refused.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
                if (p instanceof FilePermission && p.getName().endsWith("secret.png")) {
                    throw new SecurityException(p.toString());
                }
            }
        });
        try {
            // The SecurityException must reach the caller from createImage itself, for both a path
            // and a file URL, instead of becoming an ERROR flag.
            assertThrows(SecurityException.class, () -> tk.createImage(secret.getPath()));
            assertThrows(SecurityException.class, () -> tk.createImage(secret.toURI().toURL()));
        } finally {
            // Removing the manager in finally keeps it away from later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    void imagesFromBytesAndProducers() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        byte[] png = encoded("png");
        byte[] buffer = new byte[png.length + 20];
        // Seven zero bytes come before the PNG and thirteen after it, so the image loads only if
        // both offset and length are honored.
        System.arraycopy(png, 0, buffer, 7, png.length);
        assertLoaded(tk.createImage(buffer, 7, png.length));

        int[] memory = new int[6 * 4];
        for (int i = 0; i < memory.length; i++) {
            // i % 6 is the column in a 6-wide row, so columns 0 to 2 are red, as in encoded.
            memory[i] = (i % 6 < 3) ? RED : BLUE;
        }
        assertLoaded(tk.createImage(new MemoryImageSource(6, 4, memory, 0, 6)));
    }

    @Test
    void pixelsOut() throws Exception {
        byte[] png = encoded("png");
        // The Sonic producers are used directly here; PNG is lossless, so all three grabs must
        // match RED and BLUE exactly.
        int[] fromBytes = pixels(new SonicByteArrayImageSource(png), 6, 4);
        int[] fromFile = pixels(new SonicFileImageSource(write("p.png", png).getPath()), 6, 4);
        Image image = Toolkit.getDefaultToolkit().createImage(png, 0, png.length);
        assertTrue(Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null));
        int[] fromImage = pixels(image.getSource(), 6, 4);
        for (int i = 0; i < fromBytes.length; i++) {
            int expected = (i % 6 < 3) ? RED : BLUE;
            assertEquals(expected, fromBytes[i]);
            assertEquals(expected, fromFile[i]);
            assertEquals(expected, fromImage[i]);
        }
    }

    @Test
    void offscreenImages() throws Exception {
        SonicToolkit tk = (SonicToolkit) Toolkit.getDefaultToolkit();
        // The cast selects SonicToolkit's overload that takes a Component, which a bare null would
        // make ambiguous with createImage(byte[], int, int); an offscreen image needs no loading,
        // so ALLBITS is expected at once.
        Image image = tk.createImage((Component) null, 10, 8);
        assertEquals(10, image.getWidth(null));
        assertTrue((tk.checkImage(image, -1, -1, null) & ImageObserver.ALLBITS) != 0);
        Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.green);
        g.fillRect(2, 2, 3, 3);
        g.dispose();
        int[] p = pixels(image.getSource(), 10, 8);
        // Index 2 * 10 + 2 = 22 is pixel (2, 2) in a 10-wide row, inside the filled square, and
        // must be opaque green; pixel 0 was never drawn and must be 0, so the image starts fully
        // transparent.
        assertEquals(0xff00ff00, p[2 * 10 + 2]);
        assertEquals(0, p[0]);

        assertThrows(IllegalArgumentException.class, () -> tk.createImage((Component) null, 0, 5));
        // 50000 by 50000 is 2,500,000,000 pixels, more than Integer.MAX_VALUE; this size and a
        // zero width must both be refused up front.
        assertThrows(IllegalArgumentException.class, () -> tk.createImage((Component) null, 50000, 50000));
    }

    @Test
    void errorsEndInErrorOrThrow() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        assertError(tk.createImage(dir.resolve("none.png").toString()));
        byte[] junk = "no image here".getBytes();
        assertError(tk.createImage(junk, 0, junk.length));
        // Junk under a .png name fails too, so the name's extension does not decide the outcome.
        assertError(tk.createImage(write("junk.png", junk).getPath()));

        // Offset 4 starts inside the PNG signature, so this range cannot decode; only the ERROR
        // flag is checked here.
        Image bad = tk.createImage(encoded("png"), 4, 1000);
        assertTrue((tk.checkImage(bad, -1, -1, null) & ImageObserver.ERROR) != 0);
        assertError(tk.createImage(junk, 0, 0));

        // Null producers and null byte arrays throw at once instead of giving an image in error.
        assertThrows(NullPointerException.class, () -> tk.createImage((ImageProducer) null));
        assertThrows(NullPointerException.class, () -> tk.createImage((byte[]) null, 0, 1));
    }
}
