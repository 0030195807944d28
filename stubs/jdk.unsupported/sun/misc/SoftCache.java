/*
 * Stand-in for the old VM's sun.misc.SoftCache, gone from JDK 17, patched into jdk.unsupported:
 * a map whose values are held softly, so the collector may drop them when memory runs short.
 */
package sun.misc;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A miss returns null in this stub, unlike the JDK class, which first calls fill.
 */
public class SoftCache {

    private final HashMap<Object, SoftReference<Object>> map = new HashMap<>();

    public synchronized Object get(Object key) {
        SoftReference<Object> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized Object put(Object key, Object value) {
        SoftReference<Object> old = map.put(key, new SoftReference<>(value));
        return old == null ? null : old.get();
    }

    public synchronized Object remove(Object key) {
        SoftReference<Object> old = map.remove(key);
        return old == null ? null : old.get();
    }

    public synchronized void clear() {
        map.clear();
    }
}
