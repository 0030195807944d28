/*
 * Splits a dotted name at its last dot and logs entry through the shared Logger, which prints only
 * once tracing is on.
 */
package com.syrafen.util;

import com.syrafen.util.logging.Logger;

/**
 * Traces entry to a block, named "Class.method", when made, and exit from it on dispose().
 */
public class BDJ_Trace {

    private String mClass;
    private String mMethod;

    public BDJ_Trace(String name) {
        int dot = name.lastIndexOf('.');
        // "Foo.bar" gives class Foo and method bar. A name with no dot gives an empty class and
        // the whole name as the method.
        mClass = name.substring(0, Math.max(dot, 0));
        mMethod = name.substring(dot + 1);
        Logger.getLogger().entering(mClass, mMethod);
    }

    public void dispose() {
        Logger.getLogger().exiting(mClass, mMethod);
    }
}
