/*
 * startProduction() registers the consumer and reads the whole body of the URL on the caller's
 * thread. On success it starts a SonicByteArrayImageSource over those bytes through a relay, so a
 * SonicImage at the end can take the decoded surface whole. If reading fails, the consumer gets
 * IMAGEERROR instead, and a resend request repeats the whole production.
 */
package com.syrafen.awt;

import java.awt.image.ImageConsumer;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * As SonicFileImageSource, reading the URL.
 */
public class SonicURLImageSource extends SonicImageSource {

    private URL mURL;

    public SonicURLImageSource(URL url) {
        mURL = url;
    }

    public void startProduction(ImageConsumer ic) {
        if (!isConsumer(ic)) {
            consumers.addElement(ic);
        }

        byte[] encoded = null;
        try {
            URLConnection connection = mURL.openConnection();
            try (InputStream is = connection.getInputStream()) {
                // getContentLength() is -1 when the length is unknown, which readFully() takes as
                // read to the end. A body shorter than the stated length gives null.
                encoded = com.syrafen.java.lang.XletClassLoader.readFully(is, connection.getContentLength());
            }
        } catch (Exception e) {
            // Failures are printed, not thrown; encoded stays null and the error path below runs.
            System.out.println("Exception caught in SonicURLImageSource.startProduction(): " + e);
        }

        if (encoded != null) {
            SonicImageSourceRelay relay =
                new SonicImageSourceRelay(new SonicByteArrayImageSource(encoded, 0, encoded.length));
            relay.startProduction(ic);
        } else {
            ic.imageComplete(ImageConsumer.IMAGEERROR);
        }
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        startProduction(ic);
    }
}
