package com.syrafen.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.dvb.ui.FontFormatException;

/**
 * Font metrics backed by a native font handle and shared through a static cache keyed on family,
 * style, size and underline or strikethrough.
 */
public class SonicFontMetrics extends FontMetrics {
    static final long serialVersionUID = -4956160226949100590L;

    /**
     * No Java code in this class assigns these fields.
     */
    int ascent, descent, leading, height,
        maxAscent, maxDescent, maxHeight, maxAdvance;

    /* pointer to native data */
    int nativeFont;

    private int widths[];

    /*
     * returns the list of installed fonts on the system
     */
    private static native String[] pGetFontList();

    /*
     * loads the font with the given name, size and style
     */
    private native int pLoadFont(String fontName, int size, int style);

    /*
     * destroys the font with the given id
     */
    private static native void pDestroyFont(int fontId);

    /*
     * returns the width of the given string
     */
    private static native int pStringWidth(int fontId, String string);

    /**
     * Entries leave the cache only through dispose(), so every distinct key keeps its native font
     * loaded until then.
     */
    static private Map fontMetricsMap = new HashMap();

    /**
     * Returns the shared instance for the font's key, creating and caching it on first request.
     * Synchronized on the class so the lookup and put happen together. When backwardCompat is
     * true, underline and strikethrough are not read and are left out of the key.
     */
    static synchronized SonicFontMetrics getFontMetrics(Font font, boolean backwardCompat) {
        SonicFontMetrics fm = null;

        // determine boolean flags by scanning font attribute
        // string
        boolean strikethrough = false;
        boolean underline     = false;

        // now that we know what kind of font it is, we
        // look up that key in the hashmap to see if we've
        // already created one, if so then we'll use it,
        // if not then we'll create one on the fly
        //
        // first, create a key for the hashmap and look it up. if we
        // find an existing object, we use it. if not we create one on the fly.
        // the key we use looks like this: "[family].[style].[size].[attrs]" where
        // [family], [style] and [size] come from the font passed in, and [attrs]
        // are any other attributes that we need to use like strikethru
        //
        // The name as given: getFamily() answers "Dialog" for a name that only the device
        // knows, such as the URL of a font from createFont.
        String fontName = font.getName();
        fontName = fontName.toLowerCase();
        fontName = fontName+"."+font.getStyle();
        // Family "Dialog", style 1 and size 24 give "dialog.1.24"; with strikethrough and
        // underline both on, "dialog.1.24.s.u". The family is lowercased, so names that differ
        // only in case share one entry.
        String key = fontName+"."+font.getSize();

        // now we add any attribute-specific stuff onto the map key
        //
        if(!backwardCompat) {
            // check the font's attributes for
            // strikethrough and underline attributes
            //
            Map fa = font.getAttributes();
            Object obj;
            if (((obj = fa.get(TextAttribute.STRIKETHROUGH)) != null)
                && obj.equals(TextAttribute.STRIKETHROUGH_ON))
            {
                key += ".s"; strikethrough = true;
            }

            if (((obj = fa.get(TextAttribute.UNDERLINE)) != null)
                && obj.equals(TextAttribute.UNDERLINE_ON))
            {
                key += ".u"; underline = true;
            }

            fa.clear();
        }

        // try to look up the map key, if not found create it on
        // the fly
        fm = (SonicFontMetrics)fontMetricsMap.get(key);
        if (fm == null) {

            // create one on the fly
            fontMetricsMap.put(key,
                               fm = new SonicFontMetrics(font,font.getStyle(),
                                                         strikethrough, underline));
        }

        // fm should not be null now
        return fm;
    }

    private SonicFontMetrics( Font font, int style, boolean strikethrough, boolean underline ) {
        super(font);

        // load the native font; it is destroyed when this
        // font metrics object is finalized
        System.out.println("<J> SonicFontMetrics() loading ["+font.getName()+", "+font.getStyle()+", "+font.getSize()+"]");
        nativeFont = pLoadFont(font.getName(), font.getSize(), font.getStyle());

        // cache 256 widths (for speed's sake)
        widths = new int[256];
        // -1 marks a width that has not been measured yet; any value of 0 or more is a cached
        // result.
        for (int i=0; i<256; i++) {
            widths[i] = -1;
        }
    }

    /**
     * Get the list of installed fonts on the system.
     */
    static String[] getFontList() {
        return pGetFontList();
    }

    public int getLeading() {
        return leading;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /**
     * Get the standard height of a line of this font.
     *
     * @see       FontMetrics#getMaxAscent()
     * @see       FontMetrics#getMaxDescent()
     */
    public int getHeight() {
        return height;
    }

    public int getMaxAscent() {
        return maxAscent;
    }

    public int getMaxDescent() {
        return maxDescent;
    }

    public int getMaxAdvance() {
        return maxAdvance;
    }

    /**
     * Determine the width of the specified char
     * according to the font in which it is painted.
     * To find out how many pixels wide the character
     * would be when printed to the
     * screen, call the charWidth method on
     * the current graphics context.
     *
     * @param     c   the character to be measured.
     * @return    this character's width.
     * @see       Graphics#getFontMetrics()
     * @see       FontMetrics
     */
    public int charWidth(char c) {
        int result = 0;
        // Only chars below 256 are cached; others are measured natively on every call. The c<256
        // test comes first so higher chars never index the 256-entry array.
        if (c<256 && widths[c] >= 0) {
            result = widths[c];
        } else {
            result = stringWidth(new String(new char[]{c}));
            if (c<256) {
                widths[c] = result;
            }
        }
        return result;
    }

    /**
     * Determine the width of the specified String
     * in the font in which it is painted.
     * To find out how many pixels wide the String would be when
     * printed to the
     * screen, call the stringWidth method on
     * the current graphics context.
     *
     * @param     string   the String to be measured.
     * @return    this String's width.
     * @see       Graphics#getFontMetrics()
     * @see       FontMetrics
     * @exception NullPointerException if string is null
     */
    public int stringWidth(String string) {
        if (string==null) { // according to Sun
            throw new NullPointerException("String can't be null");
        }
        // Measured natively with the handle loaded in the constructor.
        int width = pStringWidth(nativeFont, string);

        return width;
    }

    /**
     * Determine the total advance width for indicated array of
     * bytes.  The advance
     * width measures the distance from the origin of the
     * first character to the origin of the next character
     * in the line.  The advance width can be used to position
     * successive lines such that the left sides ofadjacent
     * characters are separated by a specified minimum distance.
     *
     * @param data the specified array of characters.
     * @param off the start offset of the valid data in the array.
     * @param len the length of the valid data.
     * @return the advance width allowing for left-side-bearing.
     * @see #charWidth(char)
     * @see #charsWidth(char[], int, int)
     */
    public int bytesWidth(byte data[], int off, int len) {
        if (data==null) {
            throw new NullPointerException("Byte array can't be null");
        }

        // off+len<0 catches a negative sum and int overflow, e.g. off=5, len=-6 gives -1, and
        // off=1, len=Integer.MAX_VALUE wraps negative.
        if (off<0 || off+len<0 || off+len>data.length) {
            throw new ArrayIndexOutOfBoundsException("offset or length inappropriate");
        }

        // Bytes are converted with the platform default charset, so the measured text may have
        // fewer characters than len.
        return stringWidth(new String(data, off, len));
    }

    /**
     * Determine the total advance width for indicated array of
     * bytes.  The advance
     * width measures the distance from the origin of the
     * first character to the origin of the next character
     * in the line.  The advance width can be used to position
     * successive lines such that the left sides of adjacent
     * characters are separated by a specified minimum distance.
     * @param data the specified array of characters.
     * @param off the start offset of the valid data in the array.
     * @param len the length of the valid data.
     * @return the advance width allowing for left-side-bearing.
     * @see #charWidth(char)
     * @see #charsWidth(char[], int, int)
     */
    public int charsWidth(char data[], int off, int len) {
        if (data==null) {
            throw new NullPointerException("Char array can't be null");
        }

        if (off<0 || off+len<0 || off+len>data.length) {
            throw new ArrayIndexOutOfBoundsException("offset or length inappropriate");
        }

        return stringWidth(new String(data, off, len));

    }

    /*
     * Returns an array of the widths of the first 256 characters
     * in the font.
     * @return an array of integers, with the width ofeach
     * of the first 256 characters in the font.
     */
    public int[] getWidths() {
        // Builds a new array on each call; measuring goes through charWidth, so later calls for
        // chars below 256 hit the cache.
        int widths[] = new int[256];
        for (int i=0; i<256; i++) {
            widths[i] = charWidth((char)i);
        }
        return widths;
    }

    /**
     * The native font is released only when this object is finalized. Cached instances stay
     * reachable until dispose() clears the map.
     */
    protected void finalize() throws Throwable {
        // destroy the font with the given id
        pDestroyFont(nativeFont);

        super.finalize();
    }

    /*
    * adds a font to the current list of fonts from the url specified -
    * uses java.net.URL with the protocol attribute set to file, http
    * etc. Fonts that can be loaded this way are physical fonts defined
    * as separate entities (JDC?). Returns TRUE if font loaded
    * successfully, FALSE otherwise
    */
    private static native boolean addFontURL(String familyname, String url );

    /* this differs from other fonts methods in that is given the font
    * as a byte array. Returns TRUE if font loaded
    * successfully, FALSE otherwise
    */
    private static native boolean addFontMemory(  String familyname, byte[] bytes, int length);

    /**
     * Only empties the cache; native fonts are freed later, when the dropped objects are
     * finalized.
     */
    public static synchronized void dispose() {

        fontMetricsMap.clear();
    }

    /*
     * Creates a Font object to represent the font in the URL and returns it.
     */
    public static Font createFont(URL source, int style, int size)
            throws FontFormatException, IOException{

        URLConnection urlCon = source.openConnection();
        InputStream fontStream = urlCon.getInputStream();
        int length = urlCon.getContentLength();
        // A content length of 0 is passed on as -1, the same value getContentLength returns when
        // the length is unknown.
        if(length == 0)
            length = -1;
        byte[] fontBytes;
        try {
            fontBytes=com.syrafen.java.lang.XletClassLoader.readFully(fontStream,length);
        } finally {
            fontStream.close();
        }
        if(fontBytes == null)
            throw new FontFormatException("Couldn't access font stream");

        // The URL string becomes the family name, so the returned Font refers to the bytes
        // registered under that name.
        String pseudoFamilyName = source.toString();
        if(!addFontMemory(pseudoFamilyName, fontBytes, length))
            throw new FontFormatException("Couldn't register font "+pseudoFamilyName);
        System.out.println("<J> new Font("+pseudoFamilyName+", "+style+", "+size+")");
        return new Font(pseudoFamilyName, style, size);
    }

}
