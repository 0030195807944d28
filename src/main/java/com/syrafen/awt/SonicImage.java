/*
 * Acts as both the Image and its own ImageConsumer. load() starts the producer once,
 * synchronously, and the producer's calls fill in the surface, size and status flags before load()
 * returns. A producer either creates a surface through setDimensions() and delivers pixels with
 * setPixels(), or hands over a decoded surface through stuffPSD(). mStatus carries ImageObserver
 * flags, and ALLBITS there is what prepareImage() and SonicGraphics test before drawing.
 */
package com.syrafen.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Image whose pixels live in a device surface. Loading runs its producer on the caller's thread;
 * the producer either hands over a decoded PSD whole or delivers pixels into a surface of its own.
 */
public class SonicImage extends Image implements ImageConsumer {

    /* the image's surface, 0 until loaded */
    int psd = 0;

    /**
     * Stays -1 until a surface arrives through stuffPSD(), so getWidth() and getHeight() return -1
     * for an image that failed or has not loaded.
     */
    int width = -1;
    int height = -1;

    private ImageProducer mSource;
    private boolean mStarted = false;
    private int mStatus = 0;
    private Hashtable mProperties = new Hashtable();

    static native void pGetRGBArray(int psd, int x, int y, int w, int h, int[] pixels, int off, int scan);
    static native void pSetRGBArray(int psd, int x, int y, int w, int h, int[] pixels, int off, int scan);
    static native int pCreatePSD(int w, int h);

    public SonicImage(ImageProducer source) {
        this(source, false);
    }

    /**
     * Bad data is not loaded: the image is in ERROR from the start.
     */
    public SonicImage(ImageProducer source, boolean isBadData) {
        mSource = source;
        if (isBadData) {
            mStatus = ImageObserver.ERROR | ImageObserver.ABORT;
        }
    }

    /**
     * Starts loading once; true when this call ran the production.
     */
    private synchronized boolean load() {
        // A nonzero status also blocks loading, so an image marked as bad data is never produced.
        if (mStarted || mStatus != 0) {
            return false;
        }
        mStarted = true;
        mSource.startProduction(this);
        return true;
    }

    /**
     * Starts loading and reports the outcome to the observer; true once all bits are there.
     */
    public boolean prepareImage(int w, int h, ImageObserver observer) {
        // The observer is told only on the call that ran the production. Since production is
        // synchronous, the flags it gets are final: for example WIDTH, HEIGHT and ALLBITS after a
        // good decode, or ERROR and ABORT.
        if (load() && observer != null) {
            observer.imageUpdate(this, mStatus, 0, 0, width, height);
        }
        // w and h are ignored. The result is only whether ALLBITS is set.
        return (mStatus & ImageObserver.ALLBITS) != 0;
    }

    public int getStatus(ImageObserver observer) {
        return mStatus;
    }

    /**
     * Takes a decoded surface whole.
     */
    void stuffPSD(int psd) {
        if (this.psd != 0) {
            // A surface already held, such as one from an earlier setDimensions(), is freed before
            // being replaced so that it is not leaked.
            SonicGraphics.pDisposePSD(this.psd);
        }
        this.psd = psd;
        width = SonicToolkit.getWidthPSD(psd);
        height = SonicToolkit.getHeightPSD(psd);
        mStatus |= ImageObserver.WIDTH | ImageObserver.HEIGHT;
    }

    public int getWidth(ImageObserver observer) {
        load();
        return width;
    }

    public int getHeight(ImageObserver observer) {
        load();
        return height;
    }

    public Object getProperty(String name, ImageObserver observer) {
        load();
        Object value = mProperties.get(name);
        return (value == null) ? UndefinedProperty : value;
    }

    /**
     * Once loaded, the source hands on the surface's pixels.
     */
    public ImageProducer getSource() {
        // If the toolkit gives no producer for the surface, the original producer is returned
        // instead.
        ImageProducer producer = (psd != 0) ? SonicToolkit.getImageProducerFromPSD(psd) : null;
        return (producer != null) ? producer : mSource;
    }

    public Graphics getGraphics() {
        throw new UnsupportedOperationException("getGraphics() is only for offscreen images");
    }

    public void setDimensions(int width, int height) {
        stuffPSD(pCreatePSD(width, height));
    }

    public void setProperties(Hashtable props) {
        mProperties = props;
        mStatus |= ImageObserver.PROPERTIES;
    }

    public void setColorModel(ColorModel model) {
    }

    public void setHints(int hintflags) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        setRGB(x, y, w, h, model, pixels, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        setRGB(x, y, w, h, model, pixels, off, scansize);
    }

    private void setRGB(int x, int y, int w, int h, ColorModel model, Object pixels, int off, int scansize) {
        int[] rgb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Source index: with off 0 and scansize 4, a 2 by 2 block reads entries 0, 1, 4
                // and 5 into rgb 0 to 3, row by row.
                int index = off + j * scansize + i;
                // Byte pixels are masked to 0..255, so a byte of -1 indexes the colour model as
                // 255, not -1.
                int pixel = (pixels instanceof byte[]) ? (((byte[])pixels)[index] & 0xff) : ((int[])pixels)[index];
                rgb[j * w + i] = model.getRGB(pixel);
            }
        }
        // The converted ARGB values go to the surface as one packed block with scan width w, so
        // the surface must already exist from setDimensions() or stuffPSD().
        pSetRGBArray(psd, x, y, w, h, rgb, 0, w);
        mStatus |= ImageObserver.SOMEBITS;
    }

    /**
     * Unregisters from the producer, which would otherwise send IMAGEERROR after the image is done.
     */
    public void imageComplete(int status) {
        if (status == IMAGEERROR) {
            // Error and abort replace the status, dropping any WIDTH or HEIGHT set earlier.
            // Success adds ALLBITS, or FRAMEBITS for a single frame, to what is already there.
            mStatus = ImageObserver.ERROR | ImageObserver.ABORT;
        } else if (status == IMAGEABORTED) {
            mStatus = ImageObserver.ABORT;
        } else {
            mStatus |= (status == SINGLEFRAMEDONE) ? ImageObserver.FRAMEBITS : ImageObserver.ALLBITS;
        }
        // mSource is null for offscreen images, which have no producer to leave.
        if (mSource != null) {
            mSource.removeConsumer(this);
        }
    }
}
