/*
 * Custom slider that spreads ticks for a list of labels evenly along a horizontal line and lets
 * the user drag or tap a round thumb to pick one. Labels, colors, radius, text size, default index
 * and an optional interpolator come from XML attributes or from setData. onLayout turns the labels
 * into tick points and, on first placement, puts the thumb on the default tick. onTouchEvent moves
 * the thumb, and animateToX snaps it to the nearest tick, redraws on every frame and reports the
 * choice to the listener when the animation ends. Ticks, end labels and thumb are drawn in that
 * order, so the thumb sits on top.
 */
package com.lornelia.gamestream.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScaleSelectionView extends View {

    /**
     * Receives the tick index and its label after each snap animation finishes, including when the
     * thumb lands back on the tick it was already on.
     */
    public interface OnScaleSelectionListener {
        void onItemSelected(int i, String label);
    }

    private Paint linePaint;// 线的画笔
    private Paint circlePaint;// 圆形画笔
    private Paint textPaint;// 文字画笔

    private List<String> labels;// 自定义数据源
    private List<Point> points;// 刻度线对应的点
    private int lastTouchX;// 上次触摸点的X坐标
    private int lastTouchY;// 上次触摸点的Y坐标

    private int itemSpacing;// 每两个刻度之间的间隔

    private int textSize;
    /**
     * -1 marks a thumb that has not been placed; onLayout replaces it with the default tick's x.
     */
    private int thumbX = -1; // 拖动块中心点X坐标
    private int thumbY = 50; // 拖动块中心点Y坐标

    private int thumbRadius = 50;// 小水滴半径

    /**
     * Index into labels of the tick the thumb starts on; it is read only while thumbX is -1.
     */
    private int defaultIndex = 0;// 默认选中条目

    private TimeInterpolator interpolator = null;
    private boolean dragging = false; // 是否拖动
    private int lineColor;//线颜色

    private int textColor;//字颜色

    private int circleColor;//水滴颜色

    private Point tempPoint;//临时点对象

    private OnScaleSelectionListener listener;//监听回调


    public ScaleSelectionView(Context context) {
        this(context, null);

    }


    /**
     * Only the first and last labels are drawn, 50 px above the tick row. The first is shifted
     * left by half the left padding. The last is right-aligned to its tick, then shifted right by
     * half the right padding.
     */
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labels.size(); i++) {
            Point p = points.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), bounds);
            int w = bounds.width();
            int startX = p.x;

            switch (i) {
                case 0:
                    startX = p.x - getPaddingLeft() / 2;
                    break;

                default:
                    if (i == labels.size() - 1)
                        startX = p.x - w + getPaddingRight() / 2;
                    else
                        startX = p.x - w / 2;
                    break;
            }
            if ((i == 0) || (i == (labels.size() - 1)))
                canvas.drawText(labels.get(i), startX, p.y - 50, textPaint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制刻度线
        drawTicks(canvas);
        // 绘制两端文字
        drawLabels(canvas);
        // 绘制水滴
        drawThumb(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Ticks span the padded width less one thumb radius and start half a radius in, so the
        // thumb fits at both ends. For example, width 600 with no padding and radius 29 gives a
        // length of 571, and five labels give a spacing of 571 / 4 = 142.
        int lineLength = getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius;
        int lineStartY = getHeight() - getPaddingTop() - getPaddingBottom();
        // 确定各点的位置
        itemSpacing = labels.size() > 1 ? lineLength / (labels.size() - 1) : lineLength;
        // Points are rebuilt on every layout, so a size change or new data from setData moves the
        // ticks.
        points.clear();
        int pointStartX = getPaddingLeft() + thumbRadius / 2;

        for (int i = 0; i < labels.size(); i++) {
            // 刻度线对应的点
            tempPoint = new Point();
            tempPoint.x = pointStartX + i * itemSpacing;
            // Ticks sit 5 px below the vertical middle, the same row on which drawTicks draws the
            // base line.
            tempPoint.y = (getHeight() / 2) + 5;
            points.add(tempPoint);
        }

        // -1 means the thumb has not been placed yet. Only the first layout after creation or
        // setData puts it on the default tick; later layouts keep its current x.
        if (thumbX == -1) {
            if (points.size() > 0) {
                thumbX = points.get(defaultIndex).x;
            } else {
                thumbX = getWidth() / 2;
            }
        }
        // Unlike thumbX, the thumb's y is reset to the vertical middle on every layout.
        thumbY = getHeight() / 2;

    }

    /**
     * 绘制刻度线
     *
     * @param canvas 画布
     */

    private void drawTicks(Canvas canvas) {
        canvas.drawLine(getPaddingLeft() + thumbRadius / 2, getHeight() / 2 + 5, getWidth() - getPaddingRight() - thumbRadius / 2 - 5,
                getHeight() / 2 + 5, linePaint);

        for (int i = 0; i < points.size(); i++) {
            int pointLength = 15;
            Point p = points.get(i);
            if ((i == 0) || (i == (points.size() - 1)))
                pointLength = 30;// 两端的刻度线更长点
            canvas.drawLine(p.x, p.y, p.x, p.y - pointLength, linePaint);
        }
    }

    /**
     * 处理触摸事件
     *
     * @param event 事件
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needRedraw = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept as the drag origin and is also used at ACTION_UP to
                // tell a tap from a drag; a drag starts only when the press lands inside the
                // thumb's hit area.
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                dragging = isInsideThumb(lastTouchX, lastTouchY);
                break;

            case MotionEvent.ACTION_MOVE:

                if (dragging) {
                    // Only horizontal movement is followed: each move shifts thumbX by the x
                    // change since the last event, with no clamping until the snap on release.
                    int offsetDistance = (int) (event.getX() - lastTouchX);
                    lastTouchX = (int) event.getX();
                    thumbX += offsetDistance;
                    needRedraw = true;
                }
                break;

            case MotionEvent.ACTION_UP:

                if (dragging) {
                    animateToX(thumbX);
                } else {
                    // A press outside the thumb counts as a tap when the finger moved less than 10
                    // px on both axes; the thumb then animates from where it is to the tick
                    // nearest the tap.
                    boolean isClick = Math.abs(event.getX() - lastTouchX) < 10 && Math.abs(event.getY() - lastTouchY) < 10;
                    if (isClick) {
                        animateToX((int) event.getX());
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    animateToX(thumbX);
                }
                break;
        }
        if (needRedraw) {
            invalidate();
        }
        // Returning true for every action keeps the view receiving the move and up events that
        // follow ACTION_DOWN.
        return true;
    }

    public ScaleSelectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ScaleSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        labels = new ArrayList<String>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLScaleSelectionView);
        // 线
        lineColor = a.getColor(R.styleable.DLScaleSelectionView_scale_selction_line_color, Color.LTGRAY);
        // 文字
        textColor = a.getColor(R.styleable.DLScaleSelectionView_scale_selection_text_color, Color.DKGRAY);
        // 水滴
        circleColor = a.getColor(R.styleable.DLScaleSelectionView_scale_selection_circle_color, Color.parseColor("#0189FF"));

        // A given string array replaces the empty label list; without one, the view has no labels
        // until setData is called.
        int textArrayResId = a.getResourceId(R.styleable.DLScaleSelectionView_scale_selection_data, 0);

        if (textArrayResId != 0) {
            String[] resArrays = context.getResources().getStringArray(textArrayResId);
            labels.clear();
            Collections.addAll(labels, resArrays);
        }
        // 设置刻度线默认滑动到的位置
        defaultIndex = a.getInt(R.styleable.DLScaleSelectionView_scale_selection_default_index, 0);
        // 设置水滴半径
        thumbRadius = a.getDimensionPixelOffset(R.styleable.DLScaleSelectionView_scale_selection_circle_radius, 29);
        // 设置文字大小
        textSize = a.getDimensionPixelSize(R.styleable.DLScaleSelectionView_scale_selection_text_size, 42);
        int intArrayResId = a.getResourceId(R.styleable.DLScaleSelectionView_scale_selection_interpolator, 0);
        if (intArrayResId != 0) {
            interpolator = AnimationUtils.loadInterpolator(context, intArrayResId);
        }
        a.recycle();
        // 初始化画笔和点
        initPaints();
    }

    /**
     * 初始化画笔和点
     */

    private void initPaints() {
        tempPoint = new Point();
        points = new ArrayList<Point>();
        linePaint = new Paint();

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        // 给画笔设置阴影
        if (!isInEditMode()) {
            // The circle's shadow layer needs software rendering for this view; the layout editor
            // preview skips both steps.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            int shadeColor = circlePaint.getColor();
            int alpha = 50;
            // The shadow uses the circle color at alpha 50 of 255, blurred by 5 px and shifted 10
            // px down.
            int alphaShadeColor = Color.argb(alpha, Color.red(shadeColor), Color.green(shadeColor), Color.blue(shadeColor));
            circlePaint.setShadowLayer(5.0f, 0.0f, 10.0f, alphaShadeColor);
        }

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * 绘制水滴
     *
     * @param canvas 画布
     */

    private void drawThumb(Canvas canvas) {

        canvas.drawCircle(thumbX, thumbY, thumbRadius, circlePaint);

    }

    public void setOnScaleSelectionListener(OnScaleSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Validation runs before anything changes, so a null list or an index outside 0..size-1 leaves
     * the view as it was, and an empty list always fails the index check. Resetting thumbX and
     * requesting a layout makes the next onLayout rebuild the ticks and place the thumb on the new
     * default.
     */
    public void setData(List<String> data, int defaultIndex) {
        if (data == null) {
            throw new IllegalArgumentException("data = null");
        }
        if (defaultIndex < 0 || defaultIndex >= data.size()) {
            throw new IllegalArgumentException("defaultIndex error");
        }
        this.labels = data;
        this.defaultIndex = defaultIndex;
        thumbX = -1;
        requestLayout();
    }

    /**
     * 动画过渡到某个刻度线
     *
     * @param xPosition X坐标
     */

    private void animateToX(int xPosition) {
        if (points.isEmpty()) return;
        // Rounds the position to the nearest tick, measured from the left padding. With padding 0
        // and spacing 142, x 200 gives (200 + 71) / 142 = 1.9, which truncates to 1; results past
        // either end are clamped.
        int selectedIndex = (int) (((xPosition - getPaddingLeft()) + itemSpacing * 0.5) / itemSpacing);
        if (selectedIndex >= points.size()) selectedIndex = points.size() - 1;
        else if (selectedIndex < 0) selectedIndex = 0;

        int offset = points.get(selectedIndex).x - thumbX;
        int newX = thumbX + offset;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(thumbX, newX);
        if (interpolator != null) valueAnimator.setInterpolator(interpolator);
        // The animation runs 200 ms; each frame writes thumbX and redraws, and the listener fires
        // once the thumb has arrived.
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        final int finalIndex = selectedIndex;
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onItemSelected(finalIndex, labels.get(finalIndex));
                }
            }
        });

        valueAnimator.start();
    }

    /**
     * 判断某点是否在水滴内
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否在其中的标示
     */

    private boolean isInsideThumb(int x, int y) {
        // Dividing by 0.5 doubles the squared radius, so touches within radius times the square
        // root of 2 of the thumb center start a drag; with radius 29 that is about 41 px.
        return ((x - thumbX) * (x - thumbX) + (y - thumbY) * (y - thumbY)) <= thumbRadius * thumbRadius / 0.5;
    }
}
