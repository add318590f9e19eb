/*
 * Stand-in for the mini-app SDK's MiniAppLog (outside code that can't be had): writes to the
 * Android log.
 */
package miniapp.sdk.core.base.common.support.log.impl;

import android.util.Log;

public class MiniAppLog {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
