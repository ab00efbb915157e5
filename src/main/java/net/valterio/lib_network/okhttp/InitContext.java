/*
 * Static holder for the one Context that CommonOkHttpClient uses to reach stored tokens;
 * getAppContext returns null until setAppContext runs.
 */
package net.valterio.lib_network.okhttp;

import android.content.Context;

/**
 * Holds the Application context for the network module. App sets it in onCreate.
 */
public class InitContext {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
