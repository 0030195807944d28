package com.syrafen.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * Image source that decodes an encoded byte range into a PSD when production starts, then delivers
 * it to one consumer either as the PSD handle itself or as RGB pixel rows.
 */
public class SonicByteArrayImageSource extends SonicImageSource {

    protected byte[]            encodedData   = null;
    protected int               encodedOffset = 0;
    protected int               encodedLength = 0;

    protected int               width         = 0;
    protected int               height        = 0;
    protected ColorModel        cm            = null;

    public SonicByteArrayImageSource( byte[] imageData ) {
        this(imageData, 0, imageData.length);
    }

    /**
     * The array is kept by reference, not copied, so changes to it before production reach the
     * decoder; offset and length select the encoded bytes inside it.
     */
    public SonicByteArrayImageSource( byte[] data, int offset, int length ) {
        encodedData = data;
        encodedOffset = offset;
        encodedLength = length;
    }

    public void startProduction( ImageConsumer ic ) {

        // make sure the consumer is registered if it isn't already
        //
        if ( !isConsumer(ic) ) {
            consumers.addElement(ic);
        }

        // find out whether this consumer will accept a PSD on the front
        // of the image pipeline, ONLY SonicImage knows for a fact whether
        // it can handle a PSD
        //
        boolean canStuffPSD = false;
        // Only a SonicImage, or a relay that reports it can, receives the PSD handle directly. Any
        // other consumer, including null, gets plain pixels through the ImageConsumer interface.
        if (ic != null) {
            if (ic instanceof SonicImage ) {
                canStuffPSD = true;
            } else if (ic instanceof SonicImageSourceRelay ) {
                canStuffPSD = ((SonicImageSourceRelay)ic).canStuffPSD();
            }
        }

        int psd = 0;
        try {

            // decode the image to a PSD
            //
            psd = SonicToolkit.decodeImageToPSD(encodedData, encodedOffset, encodedLength);
            // A zero handle means decoding failed; throwing sends control to the catch, which
            // reports IMAGEERROR to the consumer.
            if (psd == 0) {
                throw new Exception("Image decoding exception - decoding failed");
            }

            // we don't need the encoded data anymore, so get rid of it
            //
            encodedData = null; encodedOffset = 0; encodedLength = 0;

            // fill in the dimensions and cm now that we have them
            //
            width = SonicToolkit.getWidthPSD(psd);
            // Dimensions and color model come from the decoded PSD, so they hold real values only
            // after a successful decode; width and height are 0 until then.
            height = SonicToolkit.getHeightPSD(psd);
            cm = SonicToolkit.getDefaultToolkit().getColorModel();

            // if the given consumer is an imagesourcerelay or sonicimage that will
            // accept a psd, then send the psd and get rid of our copy, if not then
            // send over the pixels and get rid of our copy
            //
            if (canStuffPSD) {
                // The PSD path skips setDimensions. The handle is passed to the consumer and is
                // not disposed here.
                initConsumerWithoutAllocating(ic);
                if (ic instanceof SonicImage) {
                    ((SonicImage)ic).stuffPSD(psd);
                } else if (ic instanceof SonicImageSourceRelay) {
                    ((SonicImageSourceRelay)ic).stuffPSD(psd);
                }
            } else {
                // On the pixel path this source keeps the PSD and disposes it only after every row
                // has been sent.
                initConsumer(ic);
                sendPixels(ic, psd, 0, 0, width, height);
                SonicGraphics.pDisposePSD(psd);
            }
            psd = 0;  // should be gone at this pt, this is just a double-check

            // if after all this processing, deliever the ready msgs.
            // we also double-check that the consumer is indeed still registered
            // before we send the ready msgs
            //
            if (isConsumer(ic)) {
                // Each consumer callback may remove the consumer, so registration is checked again
                // before the next call.
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
                if (isConsumer(ic)) {
                    ic.imageComplete(ImageConsumer.IMAGEERROR);
                    removeConsumer(ic);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in SonicByteArrayImageSource.startProduction: "+e.getMessage());
            if (isConsumer(ic)) {
                ic.imageComplete(ImageConsumer.IMAGEERROR); // tell consumer it failed
            }
        }
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // TO DO: could try this if necessary
    }

    /**
     * Sends the header in order: dimensions, empty properties, color model, then hints for one
     * top-down, single-pass frame of whole scanlines. isConsumer is checked before each call
     * because any callback may unregister the consumer.
     */
    private void initConsumer( ImageConsumer ic ) {
        if (isConsumer(ic)) {
            ic.setDimensions(width, height);
        }
        if (isConsumer(ic)) {
            ic.setProperties(new Hashtable());
        }
        if (isConsumer(ic)) {
            ic.setColorModel(cm);
        }
        if (isConsumer(ic)) {
            ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                        ImageConsumer.COMPLETESCANLINES |
                        ImageConsumer.SINGLEPASS |
                        ImageConsumer.SINGLEFRAME);
        }
    }

    /**
     * Same sequence as initConsumer but without setDimensions, for consumers that take the PSD
     * directly.
     */
    private void initConsumerWithoutAllocating( ImageConsumer ic ) {
        if (isConsumer(ic)) {
            ic.setProperties(new Hashtable());
        }
        if (isConsumer(ic)) {
            ic.setColorModel(cm);
        }
        if (isConsumer(ic)) {
            ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                        ImageConsumer.COMPLETESCANLINES |
                        ImageConsumer.SINGLEPASS |
                        ImageConsumer.SINGLEFRAME);
        }
    }

    /**
     * The x, y, w and h arguments are not read; the full width by height area is always sent one
     * row at a time through a single reused buffer. A 640x480 image, for example, makes 480
     * setPixels calls of 640 ints each.
     */
    private void sendPixels( ImageConsumer ic, int psd, int x, int y, int w, int h ) {
        if (isConsumer(ic)) {
            int[] pixels = new int[width];
            for( int line=0; line<height; line++) {
                SonicImage.pGetRGBArray(psd, 0, line, width, 1, pixels, 0, width);
                ic.setPixels(0, line, width, 1, cm, pixels, 0, width);
            }
        }
    }

}
