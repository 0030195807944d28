/*
 * Stand-in for the DVB API's org.dvb.ui.FontFormatException.
 */
package org.dvb.ui;

public class FontFormatException extends Exception {

    public FontFormatException(String s) {
        super(s);
    }
}
