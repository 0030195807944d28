/*
 * Checks the font side of the default AWT toolkit: the font list, the FontMetrics it hands out and
 * how they are cached, width sums and argument checks, and a TrueType font registered from a URL.
 * Every test gets the toolkit through Toolkit.getDefaultToolkit, so the checks run against
 * whichever toolkit is installed as the default. The URL test needs the file at MONO to exist.
 */
package com.syrafen.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontTest {

    /**
     * A monospaced TrueType file at a fixed system path, which the machine must have; its parent
     * folder is also used for a font name that must not exist.
     */
    static final File MONO = new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf");

    @Test
    void fontListHoldsTheDevicesFonts() {
        List<String> fonts = Arrays.asList(Toolkit.getDefaultToolkit().getFontList());
        assertTrue(fonts.containsAll(Arrays.asList("Dialog", "SansSerif", "Serif", "Monospaced")), fonts.toString());
        // The toolkit's list must equal the environment's family names element by element, so both
        // must also give them in the same order.
        assertEquals(fonts, Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
    }

    @Test
    void metricsFitTheFontAndAreShared() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        FontMetrics fm = tk.getFontMetrics(new Font("SansSerif", Font.PLAIN, 20));
        assertTrue(fm.getAscent() > 10 && fm.getAscent() < 30, "ascent " + fm.getAscent());
        assertTrue(fm.getDescent() > 0 && fm.getDescent() < fm.getAscent());
        // In the stub player.Device, pLoadFont writes height as exactly this sum of the separately
        // ceiled ascent, descent and leading.
        assertEquals(fm.getAscent() + fm.getDescent() + fm.getLeading(), fm.getHeight());
        assertTrue(fm.getMaxAscent() >= fm.getAscent() && fm.getMaxDescent() >= fm.getDescent());
        assertTrue(fm.getMaxAdvance() >= fm.charWidth('W'));
        assertTrue(tk.getFontMetrics(new Font("SansSerif", Font.PLAIN, 40)).stringWidth("Hello") > fm.stringWidth("Hello"));

        // Only the case of the family name differs here, so the lookup is expected to ignore case
        // and return the cached object; the next assertion shows that style is part of the key.
        assertSame(fm, tk.getFontMetrics(new Font("sansserif", Font.PLAIN, 20)));
        assertNotSame(fm, tk.getFontMetrics(new Font("SansSerif", Font.BOLD, 20)));
    }

    @Test
    void widthsAgree() {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(new Font("Serif", Font.PLAIN, 24));
        String text = "Wide ill";
        int width = fm.stringWidth(text);
        int sum = 0;
        for (char c : text.toCharArray()) {
            sum += fm.charWidth(c);
        }
        // The widths must add up character by character, so for this text stringWidth may not kern
        // or round the whole string differently from single characters.
        assertEquals(width, sum);
        // Offset 2 skips the "xx" prefix and length 8 covers exactly "Wide ill", so the result
        // must equal the plain string width.
        assertEquals(width, fm.charsWidth(("xx" + text).toCharArray(), 2, text.length()));
        // The text is ASCII, so getBytes gives one byte per character and the same slice applies.
        assertEquals(width, fm.bytesWidth(("xx" + text).getBytes(), 2, text.length()));
        // getWidths covers the first 256 character codes, so 'W' (code 87) indexes it directly.
        assertEquals(fm.charWidth('W'), fm.getWidths()['W']);
        assertTrue(fm.charWidth('W') > fm.charWidth('i'));
        // The euro sign lies outside that table and must still get a width.
        assertTrue(fm.charWidth('\u20ac') > 0);

        assertThrows(NullPointerException.class, () -> fm.stringWidth(null));
        assertThrows(NullPointerException.class, () -> fm.charsWidth(null, 0, 1));
        assertThrows(NullPointerException.class, () -> fm.bytesWidth(null, 0, 1));
        // A negative offset, a range ending at 4 in a 3-element array, and 1 + Integer.MAX_VALUE,
        // which overflows to a negative end, must all throw ArrayIndexOutOfBoundsException rather
        // than be measured.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> fm.charsWidth(new char[3], -1, 2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> fm.bytesWidth(new byte[3], 2, 2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> fm.charsWidth(new char[3], 1, Integer.MAX_VALUE));
    }

    @Test
    void fontFromUrlIsRegisteredAndMeasured() throws Exception {
        Toolkit tk = Toolkit.getDefaultToolkit();
        URL url = MONO.toURI().toURL();
        // The URL's string form becomes the font's name and is added to the toolkit's font list,
        // as the next two assertions require.
        Font font = SonicFontMetrics.createFont(url, Font.PLAIN, 30);
        assertEquals(url.toString(), font.getName());
        assertTrue(Arrays.asList(tk.getFontList()).contains(url.toString()));

        FontMetrics mono = tk.getFontMetrics(font);
        // In a monospaced font, four narrow and four wide glyphs measure the same; the Dialog pair
        // below checks that a proportional font does not.
        assertEquals(mono.stringWidth("iiii"), mono.stringWidth("MMMM"));
        FontMetrics dialog = tk.getFontMetrics(new Font("Dialog", Font.PLAIN, 30));
        assertTrue(dialog.stringWidth("iiii") < dialog.stringWidth("MMMM"));

        // A URL to a file that does not exist must come out of createFont as IOException.
        assertThrows(IOException.class,
            () -> SonicFontMetrics.createFont(new File(MONO.getParent(), "none.ttf").toURI().toURL(), Font.PLAIN, 30));
    }
}
