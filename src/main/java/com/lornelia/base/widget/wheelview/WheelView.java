/*
 * Shows the adapter's items in five rows, with the middle row as the selection, all driven by one
 * pixel offset. Drag moves change offset directly through scrollBy. On release, fling asks an
 * OverScroller how far a fling would go, rounds the landing point to a row and replays that
 * distance as a startScroll, which computeScroll applies frame by frame. When that scroll ends,
 * settle snaps offset to a row, stores currentItem and notifies the listener. Both setCurrentItem
 * and onSizeChanged rebuild offset from currentItem, so changing itemHeight never leaves the wheel
 * between rows.
 */
package com.lornelia.base.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.lornelia.base.widget.wheelview.adapter.WheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel: the items of the adapter in rows, the centre row selected. Dragging or
 * flinging scrolls it; it always settles on a row and then reports that row. With cyclic set the
 * items repeat endlessly.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;
    private static final int CENTER_COLOR = Color.parseColor("#FF333333");
    private static final int OUTER_COLOR = Color.parseColor("#FFAAAAAA");
    private static final int DIVIDER_COLOR = Color.parseColor("#FFDDDDDD");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Cyclic is on unless setCyclic(false) is called. Both clampIndex and onDraw read this flag on
     * every call.
     */
    private boolean cyclic = true;
    private int currentItem;
    /** Scroll offset in pixels from the top of item 0 at the centre row. */
    private float offset;
    private float lastY;
    private int lastScrollerY;
    /**
     * itemHeight starts at 40 dp for measuring. onSizeChanged then replaces it with the available
     * height divided by five.
     */
    private float itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(density);
        itemHeight = 40 * density;
        scroller = new OverScroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamping currentItem against the new count keeps the index valid, for example 7
        // becomes 4 when the new adapter has 5 items and cyclic is off.
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        currentItem = clampIndex(index);
        offset = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (cyclic) {
            // Wraps into 0..n-1 for negative values too: with n = 5, -1 gives 4 and 7 gives 2.
            return ((index % n) + n) % n;
        }
        // Without cyclic, out-of-range indexes stick to the ends: with n = 5, 7 gives 4 and -2
        // gives 0.
        return Math.max(0, Math.min(index, n - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows plus padding. resolveSize lets an exact or at-most height from the
        // parent win over this request.
        int wanted = (int) (itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float available = h - getPaddingTop() - getPaddingBottom();
        if (available > 0) {
            // With 500 px available, each row is 100 px. offset is rebuilt so the selected row
            // stays centred.
            itemHeight = available / VISIBLE_ROWS;
            offset = currentItem * itemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
        if (n == 0) {
            return;
        }
        // With offset 250 and itemHeight 100 this gives first = 2 - 2 - 1 = -1 and last = 6. The
        // extra row on each side covers rows that are only partly visible while the wheel is
        // between rows.
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ROWS / 2 - 1;
        int last = first + VISIBLE_ROWS + 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent puts the text's vertical middle on the row
        // centre y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= n)) {
                continue;
            }
            // Row i sits exactly on the centre line when offset equals i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            // Only a row less than half a row away from the centre line is drawn in the dark
            // colour.
            boolean center = Math.abs(y - centerY) < half;
            textPaint.setColor(center ? CENTER_COLOR : OUTER_COLOR);
            // For cyclic wheels, i can be negative or past n, so the index is wrapped the same way
            // clampIndex wraps it.
            Object item = adapter.getItem(((i % n) + n) % n);
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once the wheel has received
                // ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY - y positive, which raises offset and brings
                // later items to the centre.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in pixels per second. It is negated because an upward fling
                // has negative y velocity but must increase offset.
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                fling(-vy);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(float dy) {
        offset += dy;
        if (!cyclic) {
            // Non-cyclic offsets stay between row 0 and row n-1, so neither end can be dragged
            // past the centre.
            offset = Math.max(0, Math.min(offset, (count() - 1) * itemHeight));
        }
        invalidate();
    }

    private void fling(float velocity) {
        lastScrollerY = 0;
        // This fling starts at 0 and is only used to read getFinalY as a distance; it is stopped
        // at once and never animates.
        scroller.fling(0, 0, 0, (int) velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        float target = offset + scroller.getFinalY();
        scroller.forceFinished(true);
        // Land exactly on a row.
        int dy = (int) (Math.round(target / itemHeight) * itemHeight - offset);
        if (dy == 0) {
            settle();
            return;
        }
        // Duration is 200 ms plus half the distance, capped at 600 ms: dy 70 takes 235 ms, and dy
        // 1000 takes 600 ms.
        scroller.startScroll(0, 0, 0, dy, Math.min(600, 200 + Math.abs(dy) / 2));
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // startScroll runs from 0, so each frame passes only the change since the previous
            // frame. This is why fling resets lastScrollerY to 0.
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidateOnAnimation();
        }
        // This is checked again because computeScrollOffset can reach the end in this same frame.
        // Then settle runs without waiting for another frame.
        if (scroller.isFinished()) {
            settle();
        }
    }

    private void settle() {
        // Rounds to the nearest row boundary. A drag released without a fling (dy 0) lands here
        // straight from fling.
        int index = Math.round(offset / itemHeight);
        offset = index * itemHeight;
        int selected = clampIndex(index);
        // In cyclic mode offset is pulled back into the first cycle, for example with n = 5 row 7
        // becomes item 2 at 2 * itemHeight. Otherwise scrollBy has already kept offset in range.
        if (cyclic) {
            offset = selected * itemHeight;
        }
        invalidate();
        currentItem = selected;
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }
}
