/*
 * Re-sends a multi-pointer move event to the listener on every timer tick until the pointer moves
 * or the long press ends, then cancels its own timer.
 */
package com.evvovia.gamestream.core.widget.streamview;

import java.util.Timer;
import java.util.TimerTask;

class FlingTimerTask extends TimerTask {
    final FlingTimerStarter starter;
    final Timer timer;

    FlingTimerTask(FlingTimerStarter starter, Timer timer) {
        this.starter = starter;
        this.timer = timer;
    }
    public void run() {
        // While either offset is still the -1 starting value, the checks are skipped and onMove
        // fires on every tick.
        if (this.starter.detector.scrollDx != -1.0F && this.starter.detector.scrollDy != -1.0F) {
            if (this.starter.detector.scrollDx != this.starter.dx || this.starter.detector.scrollDy != this.starter.dy || !this.starter.detector.inLongPress) {
                // The cancelling run returns before onMove below.
                this.timer.cancel();
                return;
            }
        }

        // Replays the event copy captured when the move was first seen, not the latest one.
        this.starter.detector.listener.onMove(this.starter.event);
    }
}
