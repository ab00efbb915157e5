/*
 * A PopupWindow sized to its content view. show() places it relative to the anchor's window, and
 * dismissIfShowing can be called whether or not the window is up.
 */
package net.valterio.lib_common_ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The overlay shown while a voice message is being recorded.
 */
public class AudioRecordPopupWindow extends PopupWindow {

    public AudioRecordPopupWindow(Context context, View contentView) {
        // Wrap-content sizes make the window match the content view's own size.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor, int gravity, int x, int y) {
        // Places the popup at the given gravity and x/y offsets in the window that holds the
        // anchor, not beside the anchor view.
        showAtLocation(anchor, gravity, x, y);
    }

    // Dismisses only a window that is showing
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
