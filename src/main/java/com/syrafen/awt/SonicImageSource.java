/*
 * Keeps the consumers of an image source in a Vector, for subclasses to feed in startProduction().
 */
package com.syrafen.awt;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

/**
 * Keeps the registered consumers of an image source.
 */
public abstract class SonicImageSource implements ImageProducer {

    protected Vector consumers = new Vector();

    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    public void addConsumer(ImageConsumer ic) {
        // A consumer is added at most once, so the single removeElement() in removeConsumer()
        // takes it out completely.
        if (!isConsumer(ic)) {
            consumers.addElement(ic);
        }
    }

    public void removeConsumer(ImageConsumer ic) {
        consumers.removeElement(ic);
    }
}
