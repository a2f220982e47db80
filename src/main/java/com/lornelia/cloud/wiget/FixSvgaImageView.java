/*
 * An SVGAImageView whose drawable invalidation and drawing print and swallow exceptions, and which
 * stops its animation and clears its callback when detached from the window.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.lornelia.cloud.util.VoiceLog;
import com.opensource.svgaplayer.SVGAImageView;

public class FixSvgaImageView extends SVGAImageView {


    private static final String TAG = "FixSvgaImageView";

    public FixSvgaImageView(@NonNull Context context) {
        super(context);
    }

    public FixSvgaImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixSvgaImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        try {
            // Exceptions from the super call are printed, and the invalidation is dropped.
            super.invalidateDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // If the SVGA drawing throws, the exception is printed and onDraw returns normally.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first, so the base class's own detach handling finishes before the animation
        // is stopped here.
        super.onDetachedFromWindow();
        // stopAnimation() runs before the callback is cleared. The log then records getCallback()
        // and isAnimating() to show the state left after detaching.
        stopAnimation();
        setCallback(null);
        VoiceLog.logFormatted(TAG,"onDetachedFromWindow with call back = " + getCallback()+"---- " + this + " animation run = " + isAnimating());
    }
}
