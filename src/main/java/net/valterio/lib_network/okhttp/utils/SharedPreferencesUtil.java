/*
 * Wraps the app's private preferences file with string get, put and remove. getInstance builds a
 * new wrapper on each call from the application context, so a wrapper never holds on to the
 * Activity it was given. Because of the per-process cache, wrappers made at different times still
 * see each other's writes.
 */
package net.valterio.lib_network.okhttp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one preferences file (the login token is kept under "Authorization").
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "elife_prefs";

    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The platform caches the preferences file per process, so each wrapper reads the same data.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next
        // getString at once.
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
