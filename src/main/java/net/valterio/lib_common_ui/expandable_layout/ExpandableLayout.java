/*
 * Scales a FrameLayout's measured height by a fraction from 0 (shut) to 1 (open). animateTo runs a
 * 300 ms ValueAnimator from the current fraction to the target. On each frame it stores the new
 * fraction, sets visibility and requests layout so onMeasure applies it, then reports the fraction
 * and a state to the listener. Starting a new animation cancels the running one, and the new one
 * continues from where the old one stopped.
 */
package net.valterio.lib_common_ui.expandable_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that animates its height open and shut. It starts collapsed when the layout gives
 * it android:visibility="gone", and expanded otherwise.
 */
public class ExpandableLayout extends FrameLayout {
    // States passed to the listener
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    /**
     * Fraction of the children's height shown, kept between 0 and 1 by the animator's ends.
     */
    public float expansion;
    public ValueAnimator animator;
    public OnExpansionUpdateListener listener;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Visibility from the XML attrs is already applied by super, so a gone layout starts at 0.
        expansion = getVisibility() == GONE ? 0 : 1;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        animateTo(1);
    }

    public void collapse() {
        animateTo(0);
    }

    public void animateTo(final float target) {
        // Without the cancel, two animators would both write expansion.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current fraction, so a collapse at 0.4 animates 0.4 to 0 with no jump.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expansion = (Float) animation.getAnimatedValue();
                // At 0 the layout is gone, so it takes no space and is not drawn.
                setVisibility(expansion == 0 ? GONE : VISIBLE);
                requestLayout();
                if (listener != null) {
                    // The ends report COLLAPSED or EXPANDED. In between, the direction decides:
                    // 0.5 on the way to 1 is EXPANDING, and 0.5 on the way to 0 is COLLAPSING.
                    int state = expansion == 0 ? COLLAPSED : expansion == 1 ? EXPANDED
                            : target == 1 ? EXPANDING : COLLAPSING;
                    listener.onExpansionUpdate(expansion, state);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size, then the height is cut: 200 px at 0.25 gives 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
