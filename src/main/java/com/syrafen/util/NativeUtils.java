/*
 * Writes text to standard error without adding a line break.
 */
package com.syrafen.util;

public class NativeUtils {

    /**
     * Writes the text to the debug output.
     */
    public static void outputDebugString(String s) {
        System.err.print(s);
    }
}
