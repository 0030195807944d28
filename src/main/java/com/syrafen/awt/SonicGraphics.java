/*
 * Implements java.awt.Graphics over a device surface handle: every drawing call packs the current
 * state into a fresh int array through gc() and passes it to a native routine, with the handle and
 * the coordinates as given. The clip is held in surface coordinates, so translate() leaves it
 * alone and only getClipBounds() shifts it back into user space. create() copies the state onto
 * the same surface with keepPSD set, so only a graphics constructed with keepPSD false ever frees
 * its surface in dispose(). Images reach the device only once SonicImage reports them fully
 * loaded.
 */
package com.syrafen.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * Draws through the device on one surface. Colour, XOR mode, font, clip and translation are kept
 * here and handed to the device with each operation.
 */
public class SonicGraphics extends Graphics {

    /**
     * Surface handle, shared with every graphics made by create(). dispose() zeroes it so that a
     * second dispose does not free the surface again.
     */
    private int mPSD;
    // true when the surface is not this graphics' own: dispose() leaves it to its owner
    private boolean mKeepPSD;

    /**
     * setColor() refuses null, so this is never null and gc() can always call getRGB() on it.
     */
    private Color mColor = Color.black;
    /**
     * A non-null value selects XOR mode (gc mode 1) with this as the XOR colour. setPaintMode()
     * sets it back to null.
     */
    private Color mXORColor = null;
    /**
     * Only clearRect() uses it. Null means the cleared area gets 0, a fully transparent pixel.
     */
    private Color mBackground = null;
    private Font mFont = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Passed to the device in gc() slots 3 and 4 rather than added here, so drawing calls forward
     * their coordinates untranslated.
     */
    private int mTransX, mTransY;
    // both in surface coordinates
    private Rectangle mDeviceClip;
    /**
     * Always lies inside mDeviceClip, since clipRect() narrows it and setClip() intersects with
     * the device clip. Both rectangles are only ever replaced, never changed in place, which lets
     * create() share them.
     */
    private Rectangle mClip;

    static native void pDisposePSD(int psd);
    private static native void pDrawLine(int psd, int[] gc, int x1, int y1, int x2, int y2);
    private static native void pFillRect(int psd, int[] gc, int x, int y, int w, int h);
    private static native void pRoundRect(int psd, int[] gc, int x, int y, int w, int h, int aw, int ah, boolean fill);
    private static native void pArc(int psd, int[] gc, int x, int y, int w, int h, int start, int extent, boolean fill);
    private static native void pPolygon(int psd, int[] gc, int[] xs, int[] ys, int n, int kind);
    private static native void pDrawString(int psd, int[] gc, int font, String s, int x, int y);
    private static native void pDrawImage(int psd, int[] gc, int src, int dx1, int dy1, int dx2, int dy2,
                                          int sx1, int sy1, int sx2, int sy2, int bg);
    private static native void pCopyArea(int psd, int[] gc, int x, int y, int w, int h, int dx, int dy);

    public SonicGraphics(int psd, boolean keepPSD) {
        mPSD = psd;
        mKeepPSD = keepPSD;
        // The device clip starts as the whole surface, from 0,0 to its width and height as the
        // toolkit reports them.
        mDeviceClip = new Rectangle(0, 0, SonicToolkit.getWidthPSD(psd), SonicToolkit.getHeightPSD(psd));
        mClip = mDeviceClip;
    }

    /**
     * Draws on the screen surface at the window's place, clipped to it.
     */
    public SonicGraphics(Window window) {
        // The window's device must be a SonicGraphicsDevice or the cast fails. keepPSD is true
        // because the screen surface belongs to the device, not to this graphics.
        this(((SonicGraphicsDevice)window.getGraphicsConfiguration().getDevice()).psd, true);
        mTransX = window.getX();
        mTransY = window.getY();
        // For a window at 300,200 sized 100 by 50 on a 1920 by 1080 screen, the clip becomes
        // 300,200,100,50 and drawing at 0,0 lands at 300,200.
        mDeviceClip = mDeviceClip.intersection(window.getBounds());
        mClip = mDeviceClip;
        mBackground = window.getBackground();
        // Going through the setters keeps the defaults when the window has no foreground or font.
        setColor(window.getForeground());
        setFont(window.getFont());
    }

    /* the state handed to the device: mode (0 paint, 1 XOR, 2 source), colour, XOR colour,
       translation, clip */
    private int[] gc() {
        // Slots are: 0 mode, 1 colour, 2 XOR colour, 3 and 4 translation, 5 to 8 clip x, y, width
        // and height. A new array on each call lets clearRect() overwrite slots without touching
        // the graphics' own state.
        return new int[] { (mXORColor == null) ? 0 : 1, mColor.getRGB(), (mXORColor == null) ? 0 : mXORColor.getRGB(),
                           mTransX, mTransY, mClip.x, mClip.y, mClip.width, mClip.height };
    }

    public Graphics create() {
        // The copy draws on the same surface but never frees it. Color and Font are immutable and
        // the clip rectangles are only replaced, so later changes on either side never show
        // through the other.
        SonicGraphics g = new SonicGraphics(mPSD, true);
        g.mColor = mColor;
        g.mXORColor = mXORColor;
        g.mBackground = mBackground;
        g.mFont = mFont;
        g.mTransX = mTransX;
        g.mTransY = mTransY;
        g.mDeviceClip = mDeviceClip;
        g.mClip = mClip;
        return g;
    }

    public void translate(int x, int y) {
        // Only the translation moves. The clip stays where it is on the surface, and only the way
        // getClipBounds() reports it shifts.
        mTransX += x;
        mTransY += y;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color c) {
        if (c != null) {
            mColor = c;
        }
    }

    public void setPaintMode() {
        mXORColor = null;
    }

    public void setXORMode(Color c) {
        mXORColor = c;
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font font) {
        if (font != null) {
            mFont = font;
        }
    }

    public FontMetrics getFontMetrics(Font f) {
        return SonicFontMetrics.getFontMetrics(f, false);
    }

    public Rectangle getClipBounds() {
        // With translation 10,10 and surface clip 10,10,5,5 this reports 0,0,5,5.
        return new Rectangle(mClip.x - mTransX, mClip.y - mTransY, mClip.width, mClip.height);
    }

    public void clipRect(int x, int y, int width, int height) {
        // Narrows only: the new rectangle is moved into surface coordinates and intersected with
        // the current clip, so clipRect(0,0,5,5) after translate(10,10) leaves at most 10,10,5,5.
        mClip = mClip.intersection(new Rectangle(x + mTransX, y + mTransY, width, height));
    }

    public void setClip(int x, int y, int width, int height) {
        // Unlike clipRect(), this can widen the clip again, but never past the device clip.
        mClip = mDeviceClip.intersection(new Rectangle(x + mTransX, y + mTransY, width, height));
    }

    public Shape getClip() {
        return getClipBounds();
    }

    public void setClip(Shape clip) {
        // Null restores the whole device clip. Any other shape is reduced to its bounding
        // rectangle.
        if (clip == null) {
            mClip = mDeviceClip;
        } else {
            Rectangle r = clip.getBounds();
            setClip(r.x, r.y, r.width, r.height);
        }
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        pCopyArea(mPSD, gc(), x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        pDrawLine(mPSD, gc(), x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        pFillRect(mPSD, gc(), x, y, width, height);
    }

    /**
     * Sets the area to the background colour, transparent where there is none.
     */
    public void clearRect(int x, int y, int width, int height) {
        int[] gc = gc();
        // Mode 2 writes the colour as it stands instead of painting or XORing, so the background's
        // alpha reaches the surface too.
        gc[0] = 2;
        gc[1] = (mBackground == null) ? 0 : mBackground.getRGB();
        pFillRect(mPSD, gc, x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        pRoundRect(mPSD, gc(), x, y, width, height, arcWidth, arcHeight, false);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        pRoundRect(mPSD, gc(), x, y, width, height, arcWidth, arcHeight, true);
    }

    public void drawOval(int x, int y, int width, int height) {
        // An oval is sent as a full 360-degree arc of its bounding box.
        pArc(mPSD, gc(), x, y, width, height, 0, 360, false);
    }

    public void fillOval(int x, int y, int width, int height) {
        pArc(mPSD, gc(), x, y, width, height, 0, 360, true);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        pArc(mPSD, gc(), x, y, width, height, startAngle, arcAngle, false);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        pArc(mPSD, gc(), x, y, width, height, startAngle, arcAngle, true);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // The last argument picks the kind: 0 an open polyline, 1 a closed outline, 2 a filled
        // polygon.
        pPolygon(mPSD, gc(), xPoints, yPoints, nPoints, 0);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        pPolygon(mPSD, gc(), xPoints, yPoints, nPoints, 1);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        pPolygon(mPSD, gc(), xPoints, yPoints, nPoints, 2);
    }

    public void drawString(String str, int x, int y) {
        // The device takes the font by the nativeFont handle of its SonicFontMetrics, which is
        // looked up anew on each call.
        pDrawString(mPSD, gc(), SonicFontMetrics.getFontMetrics(mFont, false).nativeFont, str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        // Only the characters are kept. Attributes are dropped and the text is drawn in the
        // current font.
        StringBuilder text = new StringBuilder();
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
            text.append(c);
        }
        drawString(text.toString(), x, y);
    }

    /**
     * A SonicImage not loaded yet is started, and the observer told how it went; null when the
     * image cannot be drawn.
     */
    private static SonicImage loaded(Image img, ImageObserver observer) {
        // prepareImage() starts loading a SonicImage that has not started yet. Any other Image, or
        // one not fully loaded, gives null, and the drawImage() calls then return false without
        // drawing.
        if ((img instanceof SonicImage) && ((SonicImage)img).prepareImage(-1, -1, observer)) {
            return (SonicImage)img;
        }
        return null;
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, x, y, null, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        SonicImage image = loaded(img, observer);
        // Unscaled: a 2 by 2 image at 1,1 maps destination 1,1 to 3,3 onto source 0,0 to 2,2.
        return (image != null) &&
            drawImage(img, x, y, x + image.width, y + image.height, 0, 0, image.width, image.height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return drawImage(img, x, y, width, height, null, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        SonicImage image = loaded(img, observer);
        // Scaled: the whole image is stretched to the box, so a 2 by 2 image drawn into
        // 10,10,10,10 maps each source pixel to a 5 by 5 block.
        return (image != null) &&
            drawImage(img, x, y, x + width, y + height, 0, 0, image.width, image.height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        SonicImage image = loaded(img, observer);
        if (image == null) {
            return false;
        }
        // No background colour is passed as 0.
        pDrawImage(mPSD, gc(), image.psd, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
                   (bgcolor == null) ? 0 : bgcolor.getRGB());
        return true;
    }

    /**
     * Frees the surface too when it is this graphics' own.
     */
    public void dispose() {
        // Zeroing the handle afterwards makes a repeated dispose() do nothing.
        if (!mKeepPSD && mPSD != 0) {
            pDisposePSD(mPSD);
        }
        mPSD = 0;
    }
}
