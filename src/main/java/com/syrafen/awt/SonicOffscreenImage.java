/*
 * Creates a blank surface of the given size and marks the image complete at once, so load() never
 * runs a producer and prepareImage() reports ALLBITS straight away.
 */
package com.syrafen.awt;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A SonicImage over a new blank surface, drawn into through its graphics.
 */
public class SonicOffscreenImage extends SonicImage {

    public SonicOffscreenImage(Component component, int width, int height, SonicGraphicsConfiguration gc) {
        super(null, false);
        stuffPSD(pCreatePSD(width, height));
        imageComplete(STATICIMAGEDONE);
    }

    public Graphics getGraphics() {
        // With keepPSD true, disposing this graphics leaves the surface with the image.
        return new SonicGraphics(psd, true);
    }
}
