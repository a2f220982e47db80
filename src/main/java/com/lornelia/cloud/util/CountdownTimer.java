/*
 * Counts down from a starting value, calling onTick once per interval and onFinished right after
 * the tick for 1. A java.util.Timer task on a background thread only posts message 1 to the
 * Handler. The Handler runs on the thread that built the object, ticks, decrements remainingCount
 * and ends the run through stop. With a count of 3 the callback sees onTick(3), onTick(2),
 * onTick(1), then onFinished.
 */
package com.lornelia.cloud.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 * 需要在onDestroy时调用stop方法
 */
public class CountdownTimer {
    private final int defaultStep = 1;
    private final int defaultCount = 5;
    private final long defaultDelay = 1000;
    private int remainingCount = defaultCount; //剩余时间
    private long interval = defaultDelay;
    private Timer timer;// 用于执行倒计时
    private TimerTask timerTask;
    private final int stopValue = 0;
    private final CountdownCallback listener;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread constructing this
     * object, and every callback runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    listener.onTick(remainingCount);

                    if (remainingCount <= 1) {
                        // Stopping before onFinished removes tick messages already queued, so no
                        // onTick arrives after the finish.
                        stop();
                        listener.onFinished();

                        return;
                    } else {

                        remainingCount--;
                    }
                    break;
            }

        }

        ;
    };

    public void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so it is dropped and start creates a new
            // one.
            timer = null;
        }
        if (timerTask != null)
            timerTask.cancel();

        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        if (listener == null)
            return;
        if (timer == null)
            timer = new Timer();

        // A count of zero or less calls onFinished at once with no tick. remainingCount is never
        // reset, so start after stop resumes from the count left.
        if (remainingCount <= 0) {

            if (listener != null)
                listener.onFinished();
            return;

        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);

            }
        };

        timer.schedule(timerTask, remainingCount, interval);

    }

    public CountdownTimer(CountdownCallback listener) {

        this.listener = listener;
    }

    public CountdownTimer(int remainingCount, CountdownCallback listener) {
        this.remainingCount = remainingCount;

        this.listener = listener;
    }

    public CountdownTimer(int remainingCount, long delay, CountdownCallback listener) {
        this.remainingCount = remainingCount;
        this.interval = delay;
        this.listener = listener;
    }

    public interface CountdownCallback {
        void onTick(int currentCount);
        void onFinished();
    }
}
