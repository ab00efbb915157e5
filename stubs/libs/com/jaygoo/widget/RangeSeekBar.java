// Stand-in for RangeSeekBar (com.jaygoo.widget, not served here): a bar with two thumbs holding a
// left and a right value within [min, max], kept at least minInterval apart. Dragging the nearer
// thumb or calling setProgress changes the range and tells the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float minInterval = 0;
    private float left = 0;
    private float right = 100;
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs; none of the library's own XML attributes (range, colors, thumbs) are
     * read, so every bar starts at 0 to 100 and draws in the fixed colors of onDraw.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        update(leftValue, rightValue, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void update(float leftValue, float rightValue, boolean fromUser) {
        left = Math.max(min, Math.min(leftValue, max - minInterval));
        right = Math.min(max, Math.max(rightValue, left + minInterval));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(float value) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (value - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        float value = min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min);
        if (minInterval > 0) {
            value = min + Math.round((value - min) / minInterval) * minInterval;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(value - left) <= Math.abs(value - right);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // fall through: the pressed point moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    update(Math.min(value, right - minInterval), right, true);
                } else {
                    update(left, Math.max(value, left + minInterval), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(Color.rgb(0xe9, 0x42, 0x20));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, r, paint);
        canvas.drawCircle(xOf(right), y, r, paint);
    }
}
