/*
 * Supplies the AWT color model and matching BufferedImage type for a screen device, both read from
 * the native layer. The first call to getColorModel, made in the constructor, fetches the native
 * model once, caches it and derives the inherited imageType from its pixel depth. Later calls
 * return the cached model without reaching native code again.
 */
package com.syrafen.awt;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.VolatileImage;

public class SonicDefaultGraphicsConfiguration extends SonicGraphicsConfiguration {
    private ColorModel colorModel;
    private native static ColorModel getSonicColorModel();

    SonicDefaultGraphicsConfiguration(SonicGraphicsDevice device) {
        super(device);
        // Called for its side effect, so the color model and imageType are already set once
        // construction finishes.
        getColorModel();
    }

    /**
     * Synchronized so that two threads making the first call together cannot both fetch the native
     * model; after that the cached instance is returned.
     */
    synchronized public ColorModel getColorModel() {
        if (colorModel == null) {
            colorModel = getSonicColorModel();
            // imageType is set only here, together with the first fetch, so it always matches the
            // cached model.
            imageType = toBufferedImageType(colorModel);
        }
        return colorModel;
    }

    /**
     * Maps the native model's pixel depth to a BufferedImage type. Depths not listed return
     * TYPE_CUSTOM, as does an 8-bit model that is not indexed.
     */
    private int toBufferedImageType(ColorModel cm) {
        int type = BufferedImage.TYPE_CUSTOM;
        switch(cm.getPixelSize()) {
            case 8:
                if (cm instanceof IndexColorModel) {
                    type = BufferedImage.TYPE_BYTE_INDEXED;
                }
                else {
                    type = BufferedImage.TYPE_CUSTOM;
                }
                break;
            case 15:
                type = BufferedImage.TYPE_USHORT_555_RGB;
                break;
            case 16:
                type = BufferedImage.TYPE_USHORT_565_RGB;
                break;
            case 24:
                type = BufferedImage.TYPE_INT_RGB;
                // A 24-bit direct model whose blue mask lies in the top byte, for example
                // 0xff0000, stores pixels as BGR. A blue mask of 0x0000ff, or a model that is not
                // direct, leaves TYPE_INT_RGB.
                if (cm instanceof DirectColorModel) {
                    DirectColorModel dcm = (DirectColorModel)cm;
                    int blue_mask = dcm.getBlueMask();
                    if ((blue_mask & 0xff0000) != 0) {
                        type = BufferedImage.TYPE_INT_BGR;
                    }
                }
                break;
            case 32:
                // Every 32-bit model maps to an ARGB type, and premultiplication picks which one.
                if (cm.isAlphaPremultiplied()) {
                    type = BufferedImage.TYPE_INT_ARGB_PRE;
                }
                else {
                    type = BufferedImage.TYPE_INT_ARGB;
                }
                break;
        }

        return type;
    }

    public BufferedImage createCompatibleImage(int width, int height,
                                                int transparency)
    {
            return null;
    }

    public VolatileImage createCompatibleVolatileImage(int width, int height,
                                                        int transparency)
    {
            return null;
    }

    public ColorModel getColorModel(int transparency) {
        return null;
    }

    public AffineTransform getDefaultTransform() {
        return null;
    }

    public AffineTransform getNormalizingTransform() {
        return null;
    }

}
