/*
 * Progress bar that exposes its progress as a fraction of max and can move toward a target
 * fraction smoothly through a SmoothHandler. The handler is created on the first smooth or
 * animated call and holds this view only through a weak reference. Once the handler exists, every
 * setProgress call reports the new fraction to it before updating the bar.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lornelia.gamestream.core.smooth.SmoothPercentable;
import com.lornelia.gamestream.core.smooth.SmoothHandler;

import java.lang.ref.WeakReference;

/**
 * SmoothProgressBar: 平滑的进度条
 */
public class SmoothProgressBar extends ProgressBar implements SmoothPercentable {

    private SmoothHandler smoothHandler;

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private SmoothHandler getSmoothHandler() {
        if (smoothHandler == null) {
            smoothHandler = new SmoothHandler(new WeakReference<SmoothPercentable>(this));
        }
        return smoothHandler;
    }

    @Override
    public float getPercent() {
        // Fraction of max; for example, progress 30 of max 120 gives 0.25.
        return ((float) getProgress() / getMax());
    }


    @Override
    public void setPercent(float percent) {
        // Rounds up, so 0.333 of max 100 becomes 34 rather than 33.
        setProgress((int) Math.ceil(getMax() * percent));
    }

    /**
     * 更新进度并同步到SmoothHandler
     *
     * @param progress 进度
     */
    @Override
    public synchronized void setProgress(int progress) {
        // Before the first smooth or animated call there is no handler, so nothing is synced.
        if (smoothHandler != null) {
            smoothHandler.syncPercent(((float) progress) / getMax());
        }
        super.setProgress(progress);
    }

    /**
     * 平滑过渡到指定进度
     *
     * @param percent 进度百分比
     */
    @Override
    public void setSmoothPercent(float percent) {
        getSmoothHandler().smoothTo(percent);
    }

    @Override
    public void animatePercent(float percent, long duration) {
        getSmoothHandler().animateTo(percent, duration);
    }
}
