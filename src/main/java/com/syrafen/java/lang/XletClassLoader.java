/*
 * Provides readFully(), which SonicURLImageSource uses to read a URL body into memory.
 */
package com.syrafen.java.lang;

import java.io.IOException;
import java.io.InputStream;

public class XletClassLoader {

    /**
     * Reads length bytes, or up to the end when length is -1. Returns null when reading fails or
     * the stream ends early.
     */
    public static byte[] readFully(InputStream is, int length) {
        try {
            byte[] data = (length < 0) ? is.readAllBytes() : is.readNBytes(length);
            // With length 100 and only 60 bytes available this returns null. With length -1 it
            // returns whatever was read, and length 0 gives an empty array.
            return (length < 0 || data.length == length) ? data : null;
        } catch (IOException e) {
            return null;
        }
    }
}
