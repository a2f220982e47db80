package com.lornelia.gamestream.core.smooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Moves a {@link SmoothPercentable} towards a target percent in small steps on the main thread.
 * The target is held through a weak reference, so a dropped view stops the stepping.
 */
public class SmoothHandler extends Handler {

    private static final int MSG_STEP = 1;
    /** Time between two steps, in ms. */
    private static final long STEP_INTERVAL = 16;
    /** Share of the remaining distance covered by one step of {@link #smoothTo}. */
    private static final float SMOOTH_FACTOR = 0.2f;
    private static final float MIN_STEP = 0.001f;

    private final WeakReference<SmoothPercentable> targetRef;
    private float percent;
    private float targetPercent;
    /** Fixed step of {@link #animateTo}; 0 while easing with {@link #smoothTo}. */
    private float fixedStep;

    public SmoothHandler(WeakReference<SmoothPercentable> targetRef) {
        super(Looper.getMainLooper());
        this.targetRef = targetRef;
        SmoothPercentable target = targetRef.get();
        if (target != null) {
            percent = target.getPercent();
        }
        targetPercent = percent;
    }

    /** Takes a percent set directly on the view as the current one, without moving. */
    public void syncPercent(float percent) {
        this.percent = percent;
    }

    /** Eases from the current percent to {@code percent}. */
    public void smoothTo(float percent) {
        removeMessages(MSG_STEP);
        targetPercent = percent;
        fixedStep = 0;
        sendEmptyMessage(MSG_STEP);
    }

    /** Moves linearly from the current percent to {@code percent} within {@code duration} ms. */
    public void animateTo(float percent, long duration) {
        removeMessages(MSG_STEP);
        targetPercent = percent;
        long steps = Math.max(1, duration / STEP_INTERVAL);
        fixedStep = Math.abs(percent - this.percent) / steps;
        if (fixedStep == 0) {
            fixedStep = MIN_STEP;
        }
        sendEmptyMessage(MSG_STEP);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_STEP) {
            return;
        }
        SmoothPercentable target = targetRef.get();
        if (target == null) {
            return;
        }
        float distance = targetPercent - percent;
        float step = fixedStep > 0 ? fixedStep : Math.max(Math.abs(distance) * SMOOTH_FACTOR, MIN_STEP);
        float next;
        if (Math.abs(distance) <= step) {
            next = targetPercent;
        } else {
            next = percent + Math.signum(distance) * step;
        }
        target.setPercent(next);
        // setPercent may go through setProgress, which syncs; keep the exact value here.
        percent = next;
        if (next != targetPercent) {
            sendEmptyMessageDelayed(MSG_STEP, STEP_INTERVAL);
        }
    }
}
