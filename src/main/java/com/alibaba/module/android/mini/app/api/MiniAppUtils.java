/*
 * Gives each process its own WebView data directory by using the process name as the directory
 * suffix.
 */
package com.alibaba.module.android.mini.app.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * util of miniapp
 *
 */
public class MiniAppUtils {
    public static void handleWebViewDir(Context context) {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so
        // older versions return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            // Falls back to the package name when the process name is empty.
            processName = context.getPackageName();
        }
        WebView.setDataDirectorySuffix(processName);
    }
}
