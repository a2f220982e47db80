/*
 * Overlay that shows network throughput and a delay value, refreshed every two seconds while
 * attached. On attach, a java.util.Timer posts updateTraffic to the UI thread. It samples
 * TrafficStats byte counts for this app's uid, or for the whole device if the uid could not be
 * read, and turns the change since the last sample into bytes per second for the speed text. The
 * delay is not measured here: setNetworkDealy stores it and each tick repaints it, colored by a
 * 100 ms threshold. Listeners get formatted strings for both values, and on detach the timers stop
 * and the position is saved as strings.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedViewNew extends FrameLayout {

    //所有应用常量
    private static final int SPEED_INTERVAL_MS = 2 * 1000;
    /**
     * Nominal tick interval as a double. It must match SPEED_INTERVAL_MS.
     */
    private static final double SPEED_INTERVAL_MS_DOUBLE = 2000.0;
    /**
     * Length and tick interval of the countdown that is started on each attach and by
     * restartProbe.
     */
    private static final int PROBE_DURATION_MS = 10 * 1000;  // 网络探测时常10s
    private static final int PROBE_TICK_MS = 1 * 1000;  // 网络探测时常
    /**
     * Static, so a single lock is shared by every instance; applyDelayView holds it only while
     * posting.
     */
    private static final Object lock = new Object();
    /**
     * -1 means the uid could not be read, and updateTraffic then counts traffic for the whole
     * device.
     */
    private int uid;
    /**
     * Received plus sent bytes at the last sample; the next sample subtracts it to get the bytes
     * moved in between.
     */
    private long lastTotalBytes;
    /**
     * elapsedRealtime of the last traffic sample; 0 means no sample since the last attach.
     */
    private long lastTrafficTimeMs;
    /**
     * Last nonzero delay in ms passed to setNetworkDealy; starts at 0 and is redrawn on every
     * tick.
     */
    private int delayMs;
    /**
     * Always two decimals, e.g. 1.5 is shown as 1.50.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");


    //所有控件
    private LinearLayout rootLayout;
    private TextView speedText;
    private TextView speedUnitText;
    private TextView delayText;
    private TextView delayUnitText;
    //所有计时器
    private Timer timer;
    private ProbeCountDownTimer probeTimer;
    private NetworkInfoListener listener;

    public NetworkSpeedViewNew(@NonNull Context context) {
        this(context, null);
    }

    public NetworkSpeedViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initUidAndVisibility(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dl_network_speed_view, this, true);
        rootLayout = view.findViewById(R.id.dl_network_speed_id_layout);
        speedText = view.findViewById(R.id.dl_network_speed_id_netspeed);
        speedUnitText = view.findViewById(R.id.dl_network_speed_id_netspeed_unit);
        delayText = view.findViewById(R.id.dl_network_speed_id_netdelay);
        delayUnitText = view.findViewById(R.id.dl_network_speed_id_netdelay_unit);
    }

    public void initUidAndVisibility(Context context) {
        try {
            // Any exception falls back to -1, which switches updateTraffic to device-wide
            // counters.
            uid = context.getApplicationInfo().uid;
        } catch (Exception e) {
            uid = -1;
        }

        setFocusable(false);
        boolean enableTestNetworkDelay;
        // The delay texts are shown unless the stored flag is false; a missing flag counts as
        // true.
        if (GameStreamActivity.isLocalMode) {
            enableTestNetworkDelay = SPControllerLocal.getInstance().getBooleanValue("key_enable_test_network_delay", true);

        } else {
            enableTestNetworkDelay = SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true);
        }
        if (enableTestNetworkDelay) {
            delayText.setVisibility(VISIBLE);
            delayUnitText.setVisibility(VISIBLE);
        } else {
            delayText.setVisibility(GONE);
            delayUnitText.setVisibility(GONE);
        }
    }

    public void resetPendingRefreshCount() {
        // updateTraffic counts this down, so the next three ticks pass true to applyDelayView and
        // later ticks pass false.
        pendingRefreshCount = 3;
    }

    private int pendingRefreshCount;

    private void updateTraffic() {
        long total;
        if (-1 != uid) {
            total = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        } else {
            total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        }
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // interval stays true. Example: 3,000,000 more bytes over 2000 ms gives 3,000,000 * 1000 /
        // 2000 = 1,500,000 B/s.
        long now = SystemClock.elapsedRealtime();
        // -1 when there is no earlier sample yet, so the first tick after attach only sets the base.
        double speed = (lastTrafficTimeMs == 0 || now <= lastTrafficTimeMs) ? -1
                : (total - lastTotalBytes) * 1000.0 / (now - lastTrafficTimeMs);
        lastTotalBytes = total;
        lastTrafficTimeMs = now;
        // The first tick after attach, or a tick whose clock did not advance, only records the
        // baseline and leaves the previous speed on screen.
        if (speed >= 0) {
            showSpeed(speed);
        }
        // The delay is repainted on every tick; the counter only changes which argument is passed.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            applyDelayView(true);
        }else {
            applyDelayView(false);
        }
    }

    public void restartProbe() {
        // Cancelling before starting makes the countdown begin again from the full 10 s. This only
        // works while attached, because probeTimer is created in onAttachedToWindow and set to
        // null on detach.
        probeTimer.cancel();
        probeTimer.start();
    }

    private class ProbeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private ProbeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Timer is made on each attach because a cancelled Timer cannot schedule again. Its
        // thread only posts, so view and field updates run on the UI thread.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // 更新网络速度
                NetworkSpeedViewNew.this.post(() -> updateTraffic());
            }
        };
        // Reset before scheduling, so the first sample after a reattach starts a new baseline
        // instead of spanning the time the view was detached.
        lastTrafficTimeMs = 0;
        // A delay of 0 runs the first tick at once to set the baseline, so a speed first appears
        // about 2 s later.
        timer.schedule(timerTask, 0, SPEED_INTERVAL_MS);
        probeTimer = new ProbeCountDownTimer(PROBE_DURATION_MS, PROBE_TICK_MS);
        probeTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The position is stored as strings, unlike MouseTouchScreenView, which uses float values.
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setStringValue("key_network_speedview_position_x", String.valueOf(this.getX()));
            SPControllerLocal.getInstance().setStringValue("key_network_speedview_position_y", String.valueOf(this.getY()));

        } else {
            SPController.getInstance().setStringValue("key_network_speedview_position_x", String.valueOf(this.getX()));
            SPController.getInstance().setStringValue("key_network_speedview_position_y", String.valueOf(this.getY()));
        }
        // The null checks make a detach with no timers running do nothing here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (probeTimer != null) {
            probeTimer.cancel();
            probeTimer = null;
        }
        rootLayout.setBackgroundResource(0);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public synchronized void setNetworkDealy(int delay) {
        // Zero is ignored, so the last nonzero delay stays on screen.
        if(delay != 0){
            delayMs = delay;
        }
    }

    /** Marks the network as poor: the delay is shown in red until the next delay update. */
    public void setPoorNet() {
        // Posted so it can be called from a non-UI thread. The next applyDelayView run recolors
        // the text from delayMs.
        post(() -> {
            delayText.setTextColor(Color.parseColor("#D43333"));
            delayUnitText.setTextColor(Color.parseColor("#D43333"));
        });
    }

    public void setOnNetworkInfoListener(NetworkInfoListener listener) {
        this.listener = listener;
    }

    private void showSpeed(double speed) {
        // Speeds of 1 MiB/s and above are shown in MiB with two decimals, e.g. 1,500,000 B/s /
        // 1,048,576 gives 1.43 MB/s. Lower speeds are shown as whole KiB, e.g. 500,000 B/s / 1024
        // truncates to 488 KB/s.
        if (speed >= 1024 * 1024)
            speedText.setText(decimalFormat.format(speed / (1024 * 1024.0)));
        else
            speedText.setText(String.valueOf((int) (speed / 1024.0)));
        speedUnitText.setText((speed >= 1024 * 1024) ? " MB/s" : " KB/s");
        if (listener != null) {
            // The listener gets the text with short units and the bytes per second cast to int.
            listener.onSpeedChanged(formatSpeed(speed), (int) speed);
        }
    }

    private void applyDelayView(boolean showDelay) {
            // The lock covers only the post. The color and text change runs later on the UI thread
            // and reads delayMs at that time, not at the time of the call.
            synchronized (lock) {
                post(() -> {
                    // Above 100 ms both texts take the warning color, otherwise the light default;
                    // e.g. 120 ms is warned and 100 ms is not.
                    delayText.setTextColor(delayMs > 100 ? Color.parseColor("#D43333") : Color.parseColor("#f1f1f1"));
                    delayUnitText.setTextColor(delayMs > 100 ? Color.parseColor("#D43333") : Color.parseColor("#f1f1f1"));
                    showDelay(delayMs);
                });
            }

    }

    private void showDelay(int delay) {
        // From 1000 ms on, seconds are shown with two decimals, e.g. 1500 ms shows 1.50 s.
        if (delay >= 1000) {
            delayText.setText(decimalFormat.format(delay / 1000.0));
        } else {
            delayText.setText(String.valueOf(delay));
        }
        delayUnitText.setText((delay >= 1000) ? " s    " : " ms ");
        if (listener != null) {
            listener.onDelayChanged(formatDelay(delay), delay);
        }
    }

    /**
     * 立即刷新一次网速与延迟显示
     */
    public void setSupportHevc(boolean supportHevcDecode) {
        // The argument is not read. This runs one updateTraffic right away on the calling thread,
        // which must be the UI thread because it sets text directly. It also moves the baseline,
        // which shortens the next tick's interval.
        updateTraffic();
    }


    /**
     * Uses the same 1 MiB threshold as showSpeed but the M/s and K/s unit strings.
     */
    private String formatSpeed(double speed) {
        if (speed >= 1024 * 1024) {
            return decimalFormat.format(speed / (1024 * 1024.0)) + " M/s";
        } else {
            return (int) (speed / 1024) + " K/s";
        }
    }

    public String formatDelay(int delay) {
        String ret;
        // Uses the same 1000 ms threshold and suffixes as showDelay, so listener text matches the
        // screen.
        if (delay >= 1000) {

            ret = decimalFormat.format(delay / 1000.0) + " s    ";
        } else {
            ret = delay + " ms ";
        }
        return ret;
    }

    /**
     * Called from showSpeed and showDelay with the formatted text and the raw number.
     */
    public interface NetworkInfoListener {

        void onSpeedChanged(String speedString, int speed);

        void onDelayChanged(String delayString, int delay);

    }
}
