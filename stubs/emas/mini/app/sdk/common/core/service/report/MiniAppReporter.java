/*
 * Stand-in for the mini-app SDK's MiniAppReporter (outside code that can't be had; no report
 * service is reached): logs that a mini app was opened.
 */
package emas.mini.app.sdk.common.core.service.report;

import android.content.Context;
import android.util.Log;

public class MiniAppReporter {
    public static void reportOpen(Context context, String appId, String version) {
        Log.i("MiniAppReporter", "open " + appId + " " + version);
    }
}
