/*
 * Deferred check posted by the detector for multi-pointer moves. When it runs, it starts a
 * repeating FlingTimerTask only if the pointer has not moved again since it was posted.
 */
package com.evvovia.gamestream.core.widget.streamview;

import android.view.MotionEvent;

import java.util.Timer;

class FlingTimerStarter implements Runnable {
    final TouchGestureDetector2 detector;
    final float dx;
    final float dy;
    final MotionEvent event;

    FlingTimerStarter(TouchGestureDetector2 detector, float dx, float dy, MotionEvent event) {
        this.detector = detector;
        this.dx = dx;
        this.dy = dy;
        this.event = event;
    }

    public void run() {
        // Exact float equality with the snapshot means no later move updated scrollDx or scrollDy
        // during the 50 ms delay.
        if (this.detector.scrollDx == this.dx && this.detector.scrollDy == this.dy) {
            Timer viewFlingTimer = new Timer();
            // The first run is immediate and then every 50 ms; the task gets the timer so it can
            // cancel it.
            viewFlingTimer.schedule(new FlingTimerTask(this, viewFlingTimer), 0L, 50L);
        }

    }
}
