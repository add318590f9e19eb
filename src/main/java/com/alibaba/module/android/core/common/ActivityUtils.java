/*
 * Holds the most recently resumed activity through a soft reference, so getTopActivity returns
 * null before any resume or after collection.
 */
package com.alibaba.module.android.core.common;

import android.app.Activity;

import java.lang.ref.SoftReference;

public final class ActivityUtils {

    private static SoftReference<Activity> softActivity;

    public static Activity getTopActivity() {
        if (softActivity == null) {
            return null;
        } else {
            return softActivity.get();
        }
    }

    static void setTopActivity(Activity activity) {
        softActivity = new SoftReference<>(activity);
    }
}
