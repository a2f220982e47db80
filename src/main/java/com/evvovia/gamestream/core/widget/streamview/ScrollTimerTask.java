package com.evvovia.gamestream.core.widget.streamview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Replays one stored move event on the Timer thread, not the UI thread.
 */
class ScrollTimerTask extends TimerTask {
   final ScrollTimerStarter starter;
   final Timer timer;

    ScrollTimerTask(ScrollTimerStarter starter, Timer timer) {
        this.starter = starter;
        this.timer = timer;
    }

    // Repeats the move event while the pointer holds still during a long press
    public void run() {
        if (this.starter.detector.scrollDx != -1.0F && this.starter.detector.scrollDy != -1.0F) {
            if (this.starter.detector.scrollDx != this.starter.dx || this.starter.detector.scrollDy != this.starter.dy || !this.starter.detector.inLongPress) {
                // Cancelling lets this run finish, so return before onMove below fires once more.
                this.timer.cancel();
                return;
            }
        }

        // It stops only by cancelling above. While scrollDx/scrollDy are -1 it repeats without
        // checking.
        this.starter.detector.listener.onMove(this.starter.event);
    }
}
