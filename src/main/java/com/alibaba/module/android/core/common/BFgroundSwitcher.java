/*
 * Static listener list that fans out the two switch events raised by ActivityLifecycleHandler; the
 * notify methods are package-private.
 */
package com.alibaba.module.android.core.common;

import android.app.Activity;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BFgroundSwitcher {
    /**
     * Copy-on-write, so dispatch iterates a snapshot and a listener may unregister itself during a
     * callback.
     */
    private static final List<BFStatusListener> sAppStatusListener = new CopyOnWriteArrayList<>();

    static void notifyB2F(Activity activity) {
        if (sAppStatusListener.isEmpty()) {
            return;
        }
        // All listeners in one dispatch get the same timestamp, in milliseconds since boot.
        long timestamp = SystemClock.elapsedRealtime();
        for (BFStatusListener listener : sAppStatusListener) {
            listener.b2F(activity, timestamp);
        }
    }

    static void notifyF2B(Activity activity) {
        if (sAppStatusListener.isEmpty()) {
            return;
        }
        long timestamp = SystemClock.elapsedRealtime();
        for (BFStatusListener listener : sAppStatusListener) {
            listener.f2B(activity, timestamp);
        }
    }

    public static void registerListener(BFStatusListener listener) {
        if (listener != null) {
            // A listener added twice is called twice; remove drops one occurrence.
            sAppStatusListener.add(listener);
        }
    }

    public static void unRegisterListener(BFStatusListener listener) {
        if (listener != null) {
            sAppStatusListener.remove(listener);
        }
    }
}
