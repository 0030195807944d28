/*
 * Stands between an inner producer and the final consumer. startProduction() records the consumer
 * and starts the inner source with the relay as its consumer, after which every consumer call is
 * passed straight on. Relays can chain: canStuffPSD() and stuffPSD() walk the chain to its end,
 * where a SonicImage takes a decoded surface whole. startProduction() has to come first, since
 * every forwarding call uses the recorded consumer.
 */
package com.syrafen.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Sits between a source and the final consumer, relaying the consumer calls, and the decoded
 * PSD where the final consumer takes one whole.
 */
public class SonicImageSourceRelay implements ImageConsumer {

    private ImageProducer mSource;
    private ImageConsumer mConsumer;

    public SonicImageSourceRelay(ImageProducer source) {
        mSource = source;
    }

    public void startProduction(ImageConsumer ic) {
        mConsumer = ic;
        mSource.startProduction(this);
    }

    public boolean canStuffPSD() {
        return (mConsumer instanceof SonicImage) ||
            ((mConsumer instanceof SonicImageSourceRelay) && ((SonicImageSourceRelay)mConsumer).canStuffPSD());
    }

    public void stuffPSD(int psd) {
        if (mConsumer instanceof SonicImage) {
            ((SonicImage)mConsumer).stuffPSD(psd);
        } else {
            ((SonicImageSourceRelay)mConsumer).stuffPSD(psd);
        }
    }

    public void setDimensions(int width, int height) {
        mConsumer.setDimensions(width, height);
    }

    public void setProperties(Hashtable props) {
        mConsumer.setProperties(props);
    }

    public void setColorModel(ColorModel model) {
        mConsumer.setColorModel(model);
    }

    public void setHints(int hintflags) {
        mConsumer.setHints(hintflags);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        mConsumer.setPixels(x, y, w, h, model, pixels, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        mConsumer.setPixels(x, y, w, h, model, pixels, off, scansize);
    }

    public void imageComplete(int status) {
        // The relay leaves the inner source before passing completion on, so the source has no
        // consumer left to call once the image is done.
        mSource.removeConsumer(this);
        mConsumer.imageComplete(status);
    }
}
