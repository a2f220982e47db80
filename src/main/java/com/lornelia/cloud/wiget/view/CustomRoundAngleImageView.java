/*
 * Clips an image view to a rectangle whose four corners each have their own radius before the
 * image is drawn. Corner sizes come from layout attributes when the view is built. The view's size
 * is cached in onLayout. onDraw builds the clip path from those cached sizes and the four radii,
 * then lets the normal image drawing run inside the clip.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lornelia.cloud.R;

public class CustomRoundAngleImageView extends AppCompatImageView {
    /**
     * Set by onLayout, so both are 0 before the first layout; with zero height, onDraw's size
     * check fails and no clip is applied.
     */
    float viewWidth;
    float viewHeight;
    /**
     * 四个角
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public CustomRoundAngleImageView(Context context) {
        this(context,null);
        readAttributes(context,null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context,attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Canvas.clipPath is not supported on hardware-accelerated canvases before API 18, so
        // older devices draw this view in software for the rounded clip to take effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView);
        // Radii are read by position in the CustomRoundImageView styleable array, in pixels; any
        // corner whose attribute is absent gets 0, which leaves a square corner.
        topLeftRadius = a.getDimensionPixelOffset(1, 0);
        topRightRadius = a.getDimensionPixelOffset(3, 0);
        bottomRightRadius = a.getDimensionPixelOffset(2, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(0, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Smallest size that fits the corners: the widest left corner plus the widest right
        // corner, and the tallest top corner plus the tallest bottom corner. With TL=20, TR=10,
        // BL=30, BR=10 this gives w=40 and h=50, so a 100x100 view is clipped and a 30x100 view is
        // drawn unclipped.
        int w = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int h = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius,bottomRightRadius);
        if (viewWidth>=w&&viewHeight>h) {
            Path path = new Path();
            // The path starts just right of the top-left corner and runs clockwise. Each quadTo
            // uses the real corner point as its control point, so every corner becomes a curve
            // that ends the given radius along both edges.
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }

        // Drawing happens after the clip, so the image only paints inside the rounded path.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
