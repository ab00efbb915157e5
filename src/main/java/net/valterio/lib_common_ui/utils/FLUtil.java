/*
 * Stateless helpers for dp-to-pixel conversion, mm:ss formatting, random UUID strings and one-line
 * short toasts.
 */
package net.valterio.lib_common_ui.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

public class FLUtil {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which rounds to 17.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Seconds as mm:ss, e.g. 75 gives "01:15"
    public static String formatDuration(long seconds) {
        // Minutes do not wrap into hours, so 6000 seconds gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
