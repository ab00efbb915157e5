/*
 * Sets AppCompat's app-wide default night mode. The comparison is written on the literal, so a
 * null theme also follows the system.
 */
package net.valterio.lib_common_ui.utils;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    // "light" keeps the app in day mode; anything else follows the system setting
    public static void setTheme(String theme) {
        AppCompatDelegate.setDefaultNightMode("light".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
