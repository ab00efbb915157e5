/*
 * Writes info-level messages to logcat, all under the single tag FLLog.
 */
package net.valterio.lib_common_ui.utils;

import android.util.Log;

public class FLLog {
    public static final String TAG = "FLLog";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
