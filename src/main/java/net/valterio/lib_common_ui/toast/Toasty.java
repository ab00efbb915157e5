/*
 * error, info and makeText all build the same plain Toast.LENGTH_SHORT toast with no icon or
 * color. The method name only marks intent at the call site, and nothing appears until show() is
 * called.
 */
package net.valterio.lib_common_ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; callers chain show().
 */
public class Toasty {

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
