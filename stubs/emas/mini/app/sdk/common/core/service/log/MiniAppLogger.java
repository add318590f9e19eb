/*
 * Stand-in for the mini-app SDK's MiniAppLogger (outside code that can't be had): writes to the
 * Android log.
 */
package emas.mini.app.sdk.common.core.service.log;

import android.util.Log;

public class MiniAppLogger {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
