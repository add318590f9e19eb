/*
 * Stand-in for the host SDK's Logger (outside code that can't be had): writes to the Android log.
 */
package lib.common.core.api.util.tools.log.impl;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
