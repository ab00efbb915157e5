/*
 * Builds a three-child row in code: a minus button, a padded TextView that shows num, and a plus
 * button. createButton gives both buttons the same kind of click handler, with a step of -1 or +1.
 * The handler clamps num at 1, refreshes the text and calls the listener only when the value
 * really changed.
 */
package net.valterio.elife.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- n +" counter with round buttons; n starts at 1 and never goes below 1.
 */
public class CircleAddAndSubView extends LinearLayout {
    public int num = 1;
    public TextView numView;
    public OnNumChangeListener numChangeListener;

    public interface OnNumChangeListener {
        void onNumChange(View view, int oldNum, int newNum);
    }

    public CircleAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(createButton("-", -1));
        numView = new TextView(context);
        // Converts 10 dp to pixels and rounds, e.g. 30 px at density 3.0.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        numView.setPadding(padding, 0, padding, 0);
        numView.setText(String.valueOf(num));
        addView(numView);
        addView(createButton("+", 1));
    }

    public TextView createButton(String text, final int step) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The stroke width is 2 pixels, not dp.
        circle.setStroke(2, Color.GRAY);
        TextView button = new TextView(getContext());
        button.setBackground(circle);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        // A 24 dp square, e.g. 72 px at density 3.0, so the oval background draws as a circle.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        button.setLayoutParams(new LayoutParams(size, size));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldNum = num;
                // Math.max sets the floor at 1. At 1, pressing minus gives max(1, 0) = 1, so num
                // != oldNum fails and no callback fires.
                num = Math.max(1, num + step);
                numView.setText(String.valueOf(num));
                if (numChangeListener != null && num != oldNum) {
                    numChangeListener.onNumChange(CircleAddAndSubView.this, oldNum, num);
                }
            }
        });
        return button;
    }

    public void setOnNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }
}
