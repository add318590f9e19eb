/*
 * Receives background-to-foreground and foreground-to-background switches with an elapsed-realtime
 * timestamp.
 */
package com.alibaba.module.android.core.common;

import android.app.Activity;

public interface BFStatusListener {

    void b2F(Activity activity, long timestamp);

    void f2B(Activity activity, long timestamp);
}
