/*
 * Base for the device's configurations. It holds the device and answers getBounds() from the size
 * of the device's screen surface, read afresh on each call, so the bounds always start at 0,0.
 */
package com.syrafen.awt;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;

/**
 * Configuration of a SonicGraphicsDevice; its bounds are the size of the device's screen surface.
 */
public abstract class SonicGraphicsConfiguration extends GraphicsConfiguration {

    protected SonicGraphicsDevice mDevice;

    /* BufferedImage type that the color model maps to */
    int imageType;

    SonicGraphicsConfiguration(SonicGraphicsDevice device) {
        mDevice = device;
    }

    public GraphicsDevice getDevice() {
        return mDevice;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, SonicToolkit.getWidthPSD(mDevice.psd), SonicToolkit.getHeightPSD(mDevice.psd));
    }
}
