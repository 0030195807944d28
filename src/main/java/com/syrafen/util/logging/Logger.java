/*
 * Holds one instance for the whole program. Entry and exit lines go to standard output only once
 * enableCVMDebugTrace() has been called, while warnings always go to standard error.
 */
package com.syrafen.util.logging;

/**
 * The one shared logger. Entry and exit are printed once the trace is on.
 */
public class Logger {

    private static final Logger sLogger = new Logger();

    /**
     * Starts off, and nothing here turns it off again, so tracing stays on once enabled.
     */
    private boolean mTrace = false;

    public static Logger getLogger() {
        return sLogger;
    }

    public void enableCVMDebugTrace() {
        mTrace = true;
    }

    public void entering(String sourceClass, String sourceMethod) {
        if (mTrace) {
            System.out.println("<J> ENTRY " + sourceClass + "." + sourceMethod);
        }
    }

    public void exiting(String sourceClass, String sourceMethod) {
        if (mTrace) {
            System.out.println("<J> RETURN " + sourceClass + "." + sourceMethod);
        }
    }

    public void warning(String msg) {
        System.err.println("<J> WARNING " + msg);
    }
}
