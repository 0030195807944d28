/*
 * Stand-in for the player's HAVi toolkit: only the lock that painting and syncing share.
 */
package com.vidiom.havi.ui;

public class HaviToolkit {

    private static final Object paintSyncLock = new Object();

    public static Object getPaintSyncLockObject() {
        return paintSyncLock;
    }
}
