/*
 * Draws a horizontal slider with a set number of evenly spaced stops over an optional background
 * bitmap. The user drags or taps the thumb, which then animates to the nearest stop and reports
 * that stop's zero-based index. Styled attributes are turned into bitmaps and paints at
 * construction. onLayout turns the current width and scaleCount into the stop positions that
 * drawing, hit testing and snapping all read. configure only takes effect after the layout pass it
 * requests.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectScaleView extends View {
    /**
     * Drawing modes: a bitmap used directly, a drawable rendered into a bitmap, or nothing drawn.
     */
    private static final int MODE_BITMAP = 2;
    private static final int MODE_LAYER = 3;
    private static final int MODE_NONE = 4;

    /**
     * Number of stops. configure sets it, and it becomes positions only on the next layout.
     */
    private int scaleCount = 10;
    /**
     * Stop positions rebuilt by onLayout; drawing, snapping and the first thumb placement all read
     * from this list.
     */
    private final List<Point> points = new ArrayList<>();
    private int defaultIndex = 0;
    private int trackState;
    private Point currentPoint;
    private int bitmapTop;
    private int thumbY = 0;
    /**
     * Thumb centre x in pixels. The value -1 means not yet placed, so onLayout puts the thumb on
     * the default stop once and keeps its position on later layouts.
     */
    private int thumbX = -1;
    private int thumbRadius;
    private int lineHeight;
    private int itemSpacing;
    private TimeInterpolator interpolator = null;
    private Bitmap backgroundBitmap;
    private Bitmap thumbBitmap;
    private Paint bitmapPaint;
    private Paint thumbPaint;
    private Paint linePaint;
    private int lineColor;
    /**
     * Set on ACTION_DOWN when the touch hits the thumb; only then do moves drag it.
     */
    private boolean dragging = false;
    private int spacingHint;
    private int lastTouchX;
    private int lastTouchY;
    private int backgroundMode = MODE_NONE;
    private int thumbMode = MODE_NONE;

    public interface OnScaleSelectionListener {
        void onScaleSelected(int index);
    }

    private OnScaleSelectionListener listener;

    public SelectScaleView(Context context) {
        this(context, null);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Background: a BitmapDrawable is used as is, a LayerDrawable is rendered into a 198 by 13 dp
     * bitmap, and anything else draws no background. Thumb: a BitmapDrawable is used as is, a
     * GradientDrawable is rendered at 22 by 22 dp, and anything else draws no thumb.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DLSelectScaleView);
        Drawable bg = ta.getDrawable(R.styleable.DLSelectScaleView_scale_select_background);
        if (bg != null) {
            if (bg instanceof BitmapDrawable) { // 图片资源
                backgroundBitmap = ((BitmapDrawable) bg).getBitmap();
                backgroundMode = MODE_BITMAP;
            } else if (bg instanceof LayerDrawable) {
                backgroundBitmap = drawableToBitmap(bg, CommonUtils.dip2px(getContext(), 198), CommonUtils.dip2px(getContext(),13));
                backgroundMode = MODE_LAYER;
            } else {
                backgroundMode = MODE_NONE;
            }
        } else {
            backgroundMode = MODE_NONE;
        }

        Drawable thumb = ta.getDrawable(R.styleable.DLSelectScaleView_scale_select_thumb);
        if (thumb != null) {
            if (thumb instanceof BitmapDrawable) { // 图片资源
                thumbBitmap = ((BitmapDrawable) thumb).getBitmap();
                thumbMode = MODE_BITMAP;
            } else if (thumb instanceof GradientDrawable) {
                thumbBitmap = drawableToBitmap(thumb, CommonUtils.dip2px(getContext(), 22), CommonUtils.dip2px(getContext(),22));
                thumbMode = MODE_LAYER;
            } else {
                thumbMode = MODE_NONE;
            }
        } else {
            thumbMode = MODE_NONE;
        }

        lineColor = ta.getColor(R.styleable.DLSelectScaleView_scale_select_line_color, Color.parseColor("#222d26"));
        // Read only at construction; configure may replace it later.
        defaultIndex = ta.getInt(R.styleable.DLSelectScaleView_scale_select_default_index, 0);
        // Defaults to 11 dp, half the 22 dp rendered thumb. It also insets the stops from both
        // ends and sets the touch hit radius.
        thumbRadius = ta.getDimensionPixelOffset(R.styleable.DLSelectScaleView_scale_select_thumb_radius, CommonUtils.dip2px(getContext(), 11));
        int interId = ta.getResourceId(R.styleable.DLSelectScaleView_scale_select_interpolator, 0);
        if (interId != 0) {
            interpolator = AnimationUtils.loadInterpolator(context, interId);
        }
        ta.recycle();
    }

    private void initPaints() {
        currentPoint = new Point();
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
    }


    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        // The background starts thumbRadius in from the left padding, so the first stop, also at
        // that x, lines up with its left edge. It is drawn at its own pixel size.
        if (backgroundMode == MODE_BITMAP || backgroundMode == MODE_LAYER) {
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            Rect dst = new Rect(getPaddingLeft() + thumbRadius, getPaddingTop() + bitmapTop,
                    backgroundBitmap.getWidth() + getPaddingLeft() + thumbRadius,
                    backgroundBitmap.getHeight() + getPaddingTop() + bitmapTop);
            canvas.drawBitmap(backgroundBitmap, src, dst, bitmapPaint);
        }
    }


    /**
     * 配置
     */
    public void configure(int scaleCount, int defaultIndex) {
        // Negative input is ignored. A scaleCount of 0 leaves no stops and puts an unplaced thumb
        // at mid-width. New values take effect in the next layout, and defaultIndex only moves a
        // thumb that has not been placed yet.
        if (scaleCount >= 0 && defaultIndex >= 0) {
            this.scaleCount = scaleCount;
            this.defaultIndex = defaultIndex;
            requestLayout();
        }
    }


    /**
     * The bitmap's top-left corner goes to the centre minus thumbRadius, so the thumb is centred
     * only when its size is twice the radius.
     */
    private void drawThumb(Canvas canvas) {
        if (thumbMode == MODE_BITMAP || thumbMode == MODE_LAYER) {
            canvas.drawBitmap(thumbBitmap, thumbX - thumbRadius, thumbY - thumbRadius, thumbPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawScaleLines(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int unableContentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width reserves thumbRadius at each end so the thumb fits over the first and last
        // stops.
        int unableContentWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        if (backgroundBitmap != null) {
            bitmapTop = (unableContentHeight - backgroundBitmap.getHeight()) / 2; //bitmap 垂直居中显示
            lineHeight = backgroundBitmap.getHeight() - CommonUtils.dip2px(getContext(), 3);
        } else {
            lineHeight = CommonUtils.dip2px(getContext(), 13);
        }
        // Integer division drops the remainder. With 534 px and 10 stops, each step is 59 px, so
        // the last stop falls 3 px short of the right end.
        itemSpacing = scaleCount > 1 ? unableContentWidth / (scaleCount - 1) : 0;
        points.clear();
        // The value is bitmapTop plus 3 dp, and bitmapTop stays 0 when there is no background
        // bitmap.
        int initY = bitmapTop + CommonUtils.dip2px(getContext(), 3);
        int initX = getPaddingLeft() + thumbRadius;
        for (int i = 0; i < scaleCount; i++) {
            currentPoint = new Point();
            currentPoint.x = itemSpacing * i + initX;
            currentPoint.y = initY;
            points.add(currentPoint);
        }
        if (thumbX == -1) { // 尚未定位时取默认刻度
            if (points.size() > 0) {
                // A default index beyond the last stop is clamped to the last stop.
                thumbX = points.get(Math.min(defaultIndex, points.size() - 1)).x;
            } else {
                thumbX = getWidth() / 2;
            }
        }
        // The thumb is centred vertically in the whole view height, padding included.
        thumbY = getHeight() / 2;
    }

    /**
     * 如果点击落在以当前圆点为圆心、约1.41倍滑块半径为半径的范围内
     */
    private boolean isThumbHit(int downX, int downY) {
        // Compares the squared distance with 2·r², which is a radius of r·√2. With r = 33, a touch
        // 30 px right and 30 px below the centre gives 1800 ≤ 2178, so it is a hit.
        return ((downX - thumbX) * (downX - thumbX) + (downY - thumbY) * (downY - thumbY)) <= (thumbRadius * thumbRadius / 1 * 2);
    }

    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        int w, h;
        // The given size is used only when both sides are positive, otherwise the intrinsic size.
        // A non-opaque drawable gets ARGB_8888 to keep alpha; an opaque one gets RGB_565.
        if (width > 0 && height > 0) {
            w = width;
            h = height;
        } else {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }

        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //注意，下面三行代码要用到，否在在View或者surfaceview里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 动画移动当前的圆位置
     */
    private void animateToIndex(int x) {
        if (points.isEmpty()) {
            return;
        }
        // Adding half a step before dividing rounds to the nearest stop. With padding 0, r = 33
        // and 59 px steps, x = 120 gives 116.5 / 59 = 1.97, so stop 1 at 92; x = 125 gives 2.06,
        // so stop 2 at 151.
        double dX = x - getPaddingLeft() - thumbRadius + 0.5 * itemSpacing;
        final int index = (int) (dX / itemSpacing); // 得到索引的位置
        final int safeIndex;
        // Clamping keeps drags past either end on the end stops. With one stop the step is 0, so
        // the division gives infinity or NaN, and the cast plus this clamp both land on index 0.
        if (index >= points.size()) {
            safeIndex = points.size() - 1;
        } else if (index < 0) {
            safeIndex = 0;
        } else {
            safeIndex = index;
        }
        int moveToX = points.get(safeIndex).x;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(thumbX, moveToX);
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                thumbX = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        // The listener fires only when the 200 ms slide ends, and it gets the clamped index.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScaleSelected(safeIndex);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 画刻度线
     */
    private void drawScaleLines(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            int currentHeight = lineHeight;
            // End stops get zero length, so only the inner stops draw a tick of lineHeight.
            if (i == 0 || i == points.size() - 1) {
                currentHeight = 0;
            }
            canvas.drawLine(p.x, p.y, p.x, p.y + currentHeight, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps receiving the gesture after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                dragging = isThumbHit(lastTouchX, lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The drag follows only horizontal movement since the last event and is not
                    // clamped. The thumb can leave the track until release snaps it back to a
                    // stop.
                    int moveOffset = (int) (event.getX() - lastTouchX);
                    lastTouchX = (int) event.getX();
                    thumbX = thumbX + moveOffset;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    animateToIndex(thumbX);
                } else {
                    // Without a drag, lastTouchX and lastTouchY still hold the down point. A
                    // release within 10 px of it on both axes counts as a tap and snaps to the
                    // tap's x.
                    boolean pointTouch = Math.abs(event.getX() - lastTouchX) < 10 && Math.abs(event.getY() - lastTouchY) < 10;
                    if (pointTouch) {
                        animateToIndex((int) event.getX());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnScaleSelectionListener(OnScaleSelectionListener listener) {
        this.listener = listener;
    }

}
