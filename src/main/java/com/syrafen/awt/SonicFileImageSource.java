package com.syrafen.awt;

import java.awt.image.ImageConsumer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image source that reads a whole file into memory and leaves decoding to a
 * SonicByteArrayImageSource wrapped in a relay.
 */
public class SonicFileImageSource extends SonicImageSource {

    private String sourceFilename = null;

    public SonicFileImageSource( String filename ) {
        sourceFilename = filename;
    }

    public void startProduction( ImageConsumer ic ) {

        // make sure the consumer is registered if it isn't already
        //
        if (!isConsumer(ic)) {
            consumers.addElement(ic);
        }

        byte[] encoded = null; // store it here

        // open the file and send its contents over in a byte array to a
        // SonicByteArrayImageSource, then attach that image source to a
        // relay, and tell the relay to start production. note that none of
        // the actual decoding work is done here, the byte array image source
        // takes care of actually doing the image decoding
        try {
            File file = new File(sourceFilename);
            InputStream is = new FileInputStream(file);
            // The available() count is passed to readFully as the expected length.
            int available = is.available();
            encoded = com.syrafen.java.lang.XletClassLoader.readFully(is, available);
            is.close();

        } catch (Exception e) {
            System.out.println("Exception caught in SonicFileImageSource.startProduction()");
        } catch (Error err) {
            System.out.println("New Error caught in SonicFileImageSource.startProduction()");
        }


        // if we were able to read the file, pass it to a SonicByteArrayImageSource,
        // and then create a SonicImageSourceRelay that wraps our given ic with our
        // SonicByteArrayImageSource, and then start productin on that object.
        // otherwise, just complete the image
        //
        if (encoded != null) {
            SonicByteArrayImageSource source = new SonicByteArrayImageSource(encoded, 0, encoded.length);
            // A new source and relay are built on every call, so each production reads and decodes
            // the file again.
            SonicImageSourceRelay relay = new SonicImageSourceRelay(source);
            relay.startProduction(ic);
        } else {
            ic.imageComplete(ImageConsumer.IMAGEERROR);
        }
    }

    /**
     * A resend reruns the whole production, so the file is read and decoded again.
     */
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // in this case, our startProduction() method does what we
        // want, so just call it
        startProduction(ic);
    }
}
