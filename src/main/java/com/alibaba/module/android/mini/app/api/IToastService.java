/*
 * Shows a message on an activity in the style chosen by a ToastType.
 */
package com.alibaba.module.android.mini.app.api;

import android.app.Activity;

/**
 * Toast
 *
 */
public interface IToastService {
    void show(Activity activity, ToastType type, String message);
}
