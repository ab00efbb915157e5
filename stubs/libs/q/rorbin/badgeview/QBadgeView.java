// Stand-in for BadgeView (q.rorbin.badgeview, not served here): draws a red circle with a number
// over its target view, at the given gravity and offset; a number of 0 shows nothing. Binding a new
// badge to a target replaces any badge drawn there before.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Draws through the target's overlay and clears every overlay drawable on it, while the
     * library moves the target into a container inside its parent.
     */
    public QBadgeView bindTarget(View target) {
        this.target = target;
        target.getOverlay().clear();
        target.getOverlay().add(new Badge());
        target.invalidate();
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        return this;
    }

    private class Badge extends Drawable {
        Badge() {
            setBounds(0, 0, Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        }

        @Override
        public void draw(Canvas canvas) {
            // A negative number draws nothing here, while the library draws a plain dot for it.
            if (number <= 0) {
                return;
            }
            String text = number > 99 ? "99+" : String.valueOf(number);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float h = fm.descent - fm.ascent;
            float w = Math.max(h, paint.measureText(text) + h / 2);
            int width = target.getWidth();
            int height = target.getHeight();
            float cx = (gravity & Gravity.RIGHT) == Gravity.RIGHT ? width - offsetX - w / 2
                    : (gravity & Gravity.LEFT) == Gravity.LEFT ? offsetX + w / 2 : width / 2f;
            float cy = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? height - offsetY - h / 2
                    : (gravity & Gravity.TOP) == Gravity.TOP ? offsetY + h / 2 : height / 2f;
            paint.setColor(Color.RED);
            canvas.drawRoundRect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, h / 2, h / 2, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
