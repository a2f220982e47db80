/*
 * Draws a check mark as two rounded bars on a canvas turned 45 degrees: a short bar and a long
 * upright bar that meet at one corner. With no animation running it shows the resting tick at the
 * base lengths. playTickAnimation zeroes both lengths and then drives currentShortLength,
 * currentLongLength and shortPhase from a 700 ms Animation, calling invalidate so draw repaints.
 * draw also sets shortStrokeLength, which the animation reads, so the tick must be drawn at least
 * once for the short bar to grow; until then that field is 0.
 */
package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;

public class SuccessTickView extends View {
    /**
     * Marks the density as not yet read; it must stay declared before the dp-based fields, since
     * their initializers call dpToPx in textual order.
     */
    private float density = -1.0f;

    private Paint strokePaint;

    /**
     * 边框半径
     */
    private final float cornerRadius = dpToPx(1.2f);
    /**
     * 边框线宽
     */
    private final float strokeWidth = dpToPx(3f);

    /**
     * 小边长度
     */
    private final float baseShortLength = dpToPx(15f);
    /**
     * 大边长度
     */
    private final float baseLongLength = dpToPx(25f);

    /**
     * 小边最小长度
     */
    private final float minShortLength = dpToPx(3.3f);
    /**
     * 大边最大长度
     */
    private final float maxLongLength = baseLongLength + dpToPx(6.7f);

    /**
     * 大边当前长度
     */
    private float currentLongLength;
    /**
     * 小边当前长度
     */
    private float currentShortLength;
    /**
     * 小边需要伸缩的长度，动画执行时伸的长度等于缩的长度
     */
    private float shortStrokeLength;

    /**
     * True while the short bar grows from its far (left) end; false while it is anchored at the
     * corner where it meets the long bar.
     */
    private boolean shortPhase;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuccessTickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(R.color.dl_success_stroke_color));
        // Starting at the base lengths means a view that never animates still shows the finished
        // tick.
        currentShortLength = baseShortLength;
        currentLongLength = baseLongLength;
        shortPhase = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Rotating about the centre turns the horizontal short bar and vertical long bar into the
        // slanted strokes of a tick.
        canvas.rotate(45, viewWidth / 2, viewHeight / 2);
        // Example: a 100x100 px view at density 2 gives hAdjust 71 and wAdjust 83, so the short
        // bar's right end sits at (30.5 + 83) / 2 + 6.5 - 1 = 62.25 px.
        int hAdjust = (int) (viewHeight / 1.4);
        int wAdjust = (int) (viewWidth / 1.2);
        shortStrokeLength = (baseShortLength + wAdjust) / 2 + strokeWidth - 1;
        RectF shortRect = new RectF();
        // Growing from left = 0 during the first phase, then anchoring the right end, makes the
        // bar appear to draw in and then retract toward the corner.
        if (shortPhase) {
            shortRect.left = 0;
            shortRect.right = shortRect.left + currentShortLength;
            shortRect.top = (baseLongLength + hAdjust) / 2;
            shortRect.bottom = shortRect.top + strokeWidth;
        } else {
            shortRect.right = (baseShortLength + wAdjust) / 2 + strokeWidth - 1;
            shortRect.left = shortRect.right - currentShortLength;
            shortRect.top = (baseLongLength + hAdjust) / 2;
            shortRect.bottom = shortRect.top + strokeWidth;
        }
        canvas.drawRoundRect(shortRect, cornerRadius, cornerRadius, strokePaint);

        RectF longRect = new RectF();
        // The long bar's bottom ends one pixel below the short bar's bottom and its left edge
        // lines up with the short bar's right end, so the two bars overlap at the corner; it grows
        // upward as currentLongLength rises.
        longRect.bottom = (baseLongLength + hAdjust) / 2 + strokeWidth - 1;
        longRect.left = (baseShortLength + wAdjust) / 2;
        longRect.right = longRect.left + strokeWidth;
        longRect.top = longRect.bottom - currentLongLength;
        canvas.drawRoundRect(longRect, cornerRadius, cornerRadius, strokePaint);
    }

    public void playTickAnimation(){
        // Both bars collapse before the 100 ms start offset, so nothing is visible until the
        // animation is 54% done (about 378 ms into the 700 ms run).
        currentShortLength = 0;
        currentLongLength = 0;
        invalidate();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // From 0.54 to 0.7 the short bar grows to shortStrokeLength; from 0.65 the long
                // bar starts growing too, e.g. at 0.7 it is at 0.05 / 0.19 of maxLongLength, about
                // 26%.
                if(0.54 < interpolatedTime && 0.7 >= interpolatedTime){
                    shortPhase = true;
                    currentShortLength = shortStrokeLength * ((interpolatedTime - 0.54f ) / 0.16f);
                    if(0.65 < interpolatedTime)
                        currentLongLength = maxLongLength * ((interpolatedTime - 0.65f ) / 0.19f);
                    invalidate();
                }
                else if(0.7 < interpolatedTime && 0.84 >= interpolatedTime){
                    // The short bar shrinks back toward the corner but never below minShortLength,
                    // while the long bar reaches maxLongLength at 0.84.
                    shortPhase = false;
                    currentShortLength = shortStrokeLength * (1 - (interpolatedTime - 0.7f ) / 0.14f);
                    currentShortLength = currentShortLength < minShortLength ? minShortLength : currentShortLength;
                    currentLongLength = maxLongLength * ((interpolatedTime - 0.65f ) / 0.19f);
                    invalidate();
                }
                else if(0.84 < interpolatedTime && 1 >= interpolatedTime){
                    shortPhase = false;
                    // The last phase settles into the resting shape: at t = 1 the short bar is
                    // baseShortLength and the long bar has shrunk from its overshoot back to
                    // baseLongLength.
                    currentShortLength = minShortLength + (baseShortLength - minShortLength) * ((interpolatedTime - 0.84f) / 0.16f);
                    currentLongLength = baseLongLength + (maxLongLength - baseLongLength) * (1 - (interpolatedTime - 0.84f) / 0.16f);
                    invalidate();
                }
            }
        };
        animation.setDuration(700);
        animation.setStartOffset(100);
        startAnimation(animation);
    }

    /**
     * Reads the density once and caches it; returns dp times density plus 0.5 without truncating,
     * e.g. 3 dp at density 2 gives 6.5 px.
     */
    private float dpToPx(float dp) {
        if (density == -1) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        return (dp * density + 0.5f);
    }

}
