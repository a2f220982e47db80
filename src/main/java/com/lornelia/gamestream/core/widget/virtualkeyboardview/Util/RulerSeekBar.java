/*
 * A SeekBar that draws evenly spaced tick marks over its track after the normal rendering. The
 * ticks are thin rectangles as tall as the view's minimum height and centered vertically. The
 * setters change the tick count, width, color and whether the tick under the current progress is
 * hidden, and each setter then requests a new layout.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class RulerSeekBar extends AppCompatSeekBar {

    /**
     * Number of ticks between the two ends of the track; a value of 0 or less draws none.
     */
    private int rulerCount = 8;
    private int rulerWidth = 2;

    private int rulerColor = Color.BLACK;

    private boolean showRuler = true;

    private Paint paint;

    public RulerSeekBar(Context context) {
        super(context);
        initPaint();

    }

    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(rulerColor);
        paint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Turning off split track keeps the track drawn continuously behind the thumb, and the
            // call is made only on API 21 and higher.
            setSplitTrack(false);
        }

    }

    boolean pendingRedraw = false;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (width <= 0 || rulerCount <= 0) {
            return;
        }
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Ticks are spread evenly across the content width. For example, 500 px wide with 8 ticks
        // gives 500 / 9 ≈ 55.56 px between ticks, and tick i starts at i * 55.56 past the left
        // padding.
        float rulerSpace = (width * 1.0f) / (rulerCount + 1);
        // The ticks span the minimum height, centered in the view. For example, a height of 60
        // with a minimum height of 20 gives top 20 and bottom 40.
        float top = getHeight() / 2f - getMinimumHeight() / 2f;
        float bottom = top + getMinimumHeight();
        for (int i = 1; i <= rulerCount; i++) {
            float startX = rulerSpace * i + getPaddingLeft();
            float endX = startX + rulerWidth;
            // the mark at the current progress is hidden while the ruler is shown
            if (showRuler && getProgress() == i) {
                continue;
            }
            canvas.drawRect(startX, top, endX, bottom, paint);
        }
    }

    /**
     * The new color reaches the shared paint, but the paint is updated and a layout requested only
     * once the paint exists.
     */
    public void setRulerColor(int rulerColor) {
        this.rulerColor = rulerColor;

        if (paint != null) {
            paint.setColor(rulerColor);
            requestLayout();
        }
    }

    public void setRulerCount(int rulerCount) {
        this.rulerCount = rulerCount;
        requestLayout();
    }

    public void setRulerWidth(int rulerWidth) {
        this.rulerWidth = rulerWidth;
        requestLayout();
    }

    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
        requestLayout();
    }
}
