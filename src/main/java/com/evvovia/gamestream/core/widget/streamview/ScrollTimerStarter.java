/*
 * Single-pointer counterpart of FlingTimerStarter. It is posted 50 ms after a move past the
 * threshold, and starts a ScrollTimerTask repeating every 50 ms only if scrollDx and scrollDy
 * still equal the values it captured.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.view.MotionEvent;

import java.util.Timer;

class ScrollTimerStarter implements Runnable {
    final TouchGestureDetector2 detector;
    final float dx;
    final float dy;
    final MotionEvent event;

    ScrollTimerStarter(TouchGestureDetector2 detector, float dx, float dy, MotionEvent event) {
        this.detector = detector;
        this.dx = dx;
        this.dy = dy;
        this.event = event;
    }

    public void run() {
        if (this.detector.scrollDx == this.dx && this.detector.scrollDy == this.dy) {
            Timer startTimer = new Timer();
            startTimer.schedule(new ScrollTimerTask(this, startTimer), 0L, 50L);
        }

    }
}
