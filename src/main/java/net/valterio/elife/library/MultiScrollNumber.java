/*
 * Shows an int as one TextView per character in a horizontal row and animates each digit through
 * repeated 0 to 9 cycles. showDigits rebuilds the children from a string and applies the current
 * textSize and typeface. setTextSize and setTextFont also update any children that already exist.
 * setNumber first rebuilds the row and then starts one ValueAnimator per digit.
 */
package net.valterio.elife.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digits that roll like a slot machine before stopping on a number.
 */
public class MultiScrollNumber extends LinearLayout {
    public int textSize = 40;
    public Typeface typeface;

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The cast holds because showDigits only ever adds TextViews as children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(textSize);
        }
    }

    public void setTextFont(String assetPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface);
        }
    }

    // Shows a single 0 before the first draw
    public void setDefault() {
        showDigits("0");
    }

    // Each digit rolls through whole turns and stops on its value; later digits roll longer.
    public void setNumber(int number) {
        String digits = String.valueOf(number);
        showDigits(digits);
        for (int i = 0; i < digits.length(); i++) {
            final TextView digitView = (TextView) getChildAt(i);
            // The end value is (i+1)*10 plus the digit, so the value mod 10 lands on the digit
            // after i+1 full turns. For 42, index 0 runs 0..14 and index 1 runs 0..22, both within
            // the same 1500 ms, so later digits spin faster.
            ValueAnimator animator = ValueAnimator.ofInt(0, (i + 1) * 10 + digits.charAt(i) - '0');
            animator.setDuration(1500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Reducing the animated int mod 10 keeps each frame to a single digit.
                    digitView.setText(String.valueOf((Integer) animation.getAnimatedValue() % 10));
                }
            });
            animator.start();
        }
    }

    public void showDigits(String digits) {
        // Removing every child first keeps the child count equal to digits.length(), which
        // setNumber relies on when it reads getChildAt(i).
        removeAllViews();
        for (int i = 0; i < digits.length(); i++) {
            TextView digitView = new TextView(getContext());
            digitView.setTextSize(textSize);
            if (typeface != null) {
                digitView.setTypeface(typeface);
            }
            digitView.setText(String.valueOf(digits.charAt(i)));
            addView(digitView);
        }
    }
}
