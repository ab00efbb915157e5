/*
 * Logs at debug level under a default or given tag, and a null message is logged as the text null.
 */
package net.valterio.lib_network.okhttp.utils;

import android.util.Log;

public class MyLog {

    private static final String TAG = "MyLog";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
