/*
 * An image view that clips its drawing to a rectangle with rounded top corners and square bottom
 * corners. The radius is read once from the roundRadius attribute into radii. onSizeChanged keeps
 * bounds equal to the view size, and onDraw builds the path from both before clipping and letting
 * the parent draw.
 */
package net.valterio.elife.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.valterio.elife.R;

public class RoundImageView extends AppCompatImageView {
    public Path clipPath;
    public RectF bounds;
    /**
     * Holds x and y radii for top left, top right, bottom right and bottom left, the order
     * Path.addRoundRect expects.
     */
    public float[] radii = new float[8];
    public PaintFlagsDrawFilter drawFilter;


    public RoundImageView(Context context){
        this(context,null);
    }
    public RoundImageView(Context context,@Nullable AttributeSet attrs){
        this(context, attrs,0);
    }
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Without the attribute the radius is 10 px, because getDimension takes its default in
        // pixels.
        float radius = a.getDimension(R.styleable.RoundImageView_roundRadius, 10);
        radii[0] = radius; // Top left x radius in px
        radii[1] = radius; // Top left y radius in px
        radii[2] = radius; // Top right x radius in px
        radii[3] = radius; // Top right y radius in px
        radii[4] = 0; // Bottom right x radius in px
        radii[5] = 0; // Bottom right y radius in px
        radii[6] = 0; // Bottom left x radius in px
        radii[7] = 0; // Bottom left y radius in px
        a.recycle();

        clipPath = new Path();
        drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    //重写onDraw方法
    @Override
    public void onDraw(Canvas canvas) {
        clipPath.reset();
        // bounds is set only in onSizeChanged, so a size change must come before the first draw.
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.setDrawFilter(drawFilter);
        // save and restore confine the clip to this view's drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }
}
