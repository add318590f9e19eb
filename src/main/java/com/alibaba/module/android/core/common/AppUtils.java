/*
 * Reads the calling package's display label and version name from the PackageManager.
 */
package com.alibaba.module.android.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Any exception in the lookup or in the String cast of the label is swallowed, and
            // null is returned.
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {

        }
        return appName;
    }

    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Null when the lookup fails or the package declares no version name.
            appVersion = packageInfo.versionName;
        } catch (Exception e) {

        }
        return appVersion;
    }

}
