// Stand-in for XUI (com.xuexiang.xui, not served here): a clickable RelativeLayout that shows the
// platform's ripple when pressed.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {
    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(context.getDrawable(value.resourceId));
        }
    }
}
