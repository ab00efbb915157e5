/*
 * A centered horizontal row of round dot views. setCount rebuilds the dots, and selection is shown
 * by background color: dark gray for selected, light gray otherwise. Positions passed to
 * updateSelection or setDotSelected must lie in 0..count-1, since each one is looked up as a
 * child.
 */
package net.valterio.lib_common_ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.valterio.lib_common_ui.utils.FLUtil;

/**
 * A row of page dots; the first one starts selected.
 */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // Dot size in pixels: 6 dp at density 2 is 12 px, and the half-size margins give a 12 px
        // gap between neighbors.
        int size = FLUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
            // Called right after addView, so child i already exists when its color is set.
            setDotSelected(i, i == 0);
        }
    }

    public void updateSelection(int oldPosition, int newPosition) {
        setDotSelected(oldPosition, false);
        setDotSelected(newPosition, true);
    }

    public void setDotSelected(int position, boolean selected) {
        // Each call builds a fresh drawable, so dots never share one background.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
        getChildAt(position).setBackground(dot);
    }
}
