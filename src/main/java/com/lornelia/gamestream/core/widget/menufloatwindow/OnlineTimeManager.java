/*
 * Counts and reports online time for a streamed session. requestSessionUserInfo sends a request
 * through SiteApi, and the reply comes back on a listener made once in the constructor. A valid
 * reply is applied by handleSessionUserInfo, which records the flags, sends the duration text and
 * a return type to the FloatMenuCallback, and starts or stops a one-second ticking timer. Ticks
 * and replies run on different threads and coordinate on this object's monitor around seconds,
 * timeText and timerTask. cancelRequest ends both the timer and the outstanding request.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimeManager {
    private boolean timeSlotIn;
    private boolean switchAnliang;

    private boolean timeSlotStatus;
    private boolean cancelable;
    private String timeSlotMsg;
    private String switchAnliangMsg;
    private OnGetSessionUserInfoListener listener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counter the timer increments once per second. Each reply that falls outside the time slot
     * resets it from the server value, and every access holds the object lock.
     */
    private long seconds;
    /**
     * Most recent duration text sent to the callback: the raw server value inside the time slot,
     * otherwise a formatTime result.
     */
    private String timeText;
    private final FloatMenuCallback callback;
    private final Context context;

    public OnlineTimeManager(Context context, FloatMenuCallback callback) {
        this.context = context;
        this.callback = callback;
        initListener();
    }
    private void initListener() {
        listener = new OnGetSessionUserInfoListener() {

            @Override
            public void onGetSessionUserInfoFailed(DLFailLog failLog) {
                ToastUtil.getInstance().show(context.getString(R.string.dl_exception_msg_net_error));
            }

            @Override
            public void onGetSessionUserInfoSuccess(SessionUserInfoRes res) {
                // Rejects a missing result, a failed result, absent data or absent online time
                // before handleSessionUserInfo uses them unchecked; each of these cases shows the
                // busy toast.
                if (res == null || !res.isSuccess() || res.getData() == null || res.getData().getOnlinetime() == null){
                    ToastUtil.getInstance().show(context.getString(R.string.dl_the_server_is_busy));
                }else {
                    handleSessionUserInfo(res);
                }
            }


        };
    }

    private synchronized void startTimer() {
        // Cancels any earlier timer so that restarting never leaves two tasks counting at once.
        stopTimer();
        // Daemon thread, so the timer alone does not keep the process running.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            public void run() {
                String text;
                synchronized (OnlineTimeManager.this) {
                    // Once a task has been cancelled or swapped out, this check makes it skip its
                    // increment even if it was already running.
                    if (timerTask != this) {
                        return;
                    }
                    seconds++;
                    text = timeText = formatTime(seconds);
                }
                // Invoked on the timer thread after the lock is released, so the receiver's work
                // does not block other synchronized calls.
                callback.onOnlineDuration(text);
            }
        };
        // The first tick runs one second after start, so the shown time starts at the parsed
        // value. updateTimeText is called on the timer's thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    public boolean isTimeSlotStatus() {
        return timeSlotStatus;
    }

    public boolean isTimeSlotIn() {
        return timeSlotIn;
    }



    public void cancelRequest(){
        stopTimer();
        if (listener!=null){
            // Uses the listener's toString as the request tag, which matches the listener handed
            // to getSessionUserInfo.
            SiteApi.getInstance().cancelRequestByTag(listener.toString());
        }
    }

    /**
     * Clears both the timer and the task and does nothing if neither exists. It is synchronized so
     * it cannot interleave with a tick's identity check.
     */
    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public String getSwitchAnliangMsg() {
        return switchAnliangMsg;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isSwitchAnliang() {
        return switchAnliang;
    }

    public void requestSessionUserInfo(GStreamApp gStreamAppLocal) {
        // Sends the rent flag as "1" for true and "0" otherwise. The outcome is delivered through
        // the listener.
        SiteApi.getInstance().getSessionUserInfo(
                String.valueOf(AppInfo.getVersionCode()),
                gStreamAppLocal.getCid(),
                gStreamAppLocal.getcType(),
                gStreamAppLocal.isRentNumber() ? "1" : "0",
                gStreamAppLocal.getTourists(),
                listener);
    }

    /**
     * 请求用户游戏信息后处理返回数据
     * @param res
     */
    private void handleSessionUserInfo(SessionUserInfoRes res) {
        // Only the value 1 counts as true for these four flags.
        timeSlotIn = res.getData().getOnlinetime().getTime_slot_in() == 1;
        switchAnliang = res.getData().getSwitch_anliang_status() == 1;
        cancelable = res.getData().getCancel_status() == 1;
        timeSlotStatus = res.getData().getTimeSlotStatus() == 1;
        int returnType = 0;
        // Outside the time slot, the server string is converted to seconds and back, so the
        // display always uses the zero-padded form that the ticks produce.
        if (timeSlotIn){
            timeText = res.getData().getOnlinetime().getValue();
        }else {
            synchronized (this) {
                // Holding the lock across the stop and the reset stops an in-flight tick from
                // landing on the new count.
                stopTimer();
                seconds = parseTimeToSeconds(res.getData().getOnlinetime().getValue());
                timeText = formatTime(seconds);
            }
        }
        callback.onOnlineDuration(timeText);
        // Chooses 2 when time-slot status is on, otherwise 3 when the switch status is on,
        // otherwise 1.
        if (timeSlotStatus){
            returnType = 2;
        }else if (switchAnliang){
            returnType = 3;
        }else {
            returnType = 1;
        }
        callback.onPackInfo(timeSlotIn, returnType);
        // Only the outside-slot case with status on refreshes timeSlotMsg; all other cases refresh
        // switchAnliangMsg. A message whose branch is not taken keeps its value from an earlier
        // reply.
        if (timeSlotStatus && !timeSlotIn){ // 不在时间段内
            if (timeSlotStatus){
                if (!TextUtils.isEmpty(timeText)){
                    startTimer();
                }
                timeSlotMsg = res.getData().getTimeSlotMsg();
            }
        }else {
            if (timeSlotIn){
                // In the slot, the time is shown as the server sends it, so counting is halted.
                stopTimer();
            }else {
                if (!TextUtils.isEmpty(timeText)){
                    startTimer();
                }
            }
            switchAnliangMsg = res.getData().getSwitch_anliang_msg();
        }
    }

    /**
     * 将秒 转为 00:00:00的时间格式（时 ： 分：秒）
     * @param seconds
     * @return
     */
    private String formatTime(Long seconds) {
        // Example: 59 seconds stays "00:00:59", and 3600 seconds gives m = 60, which rolls over to
        // h = 1 and m = 0, giving "01:00:00".
        int s = seconds.intValue();
        int m = 0, h = 0;
        if (seconds >= 60) {
            m = seconds.intValue() / 60;
            s = seconds.intValue() % 60;
        }
        if (m >= 60) {
            h = m / 60;
            m = m % 60;
        }
        // At 100 hours or more, the output switches to whole days and remaining hours, using
        // localized unit strings; for example, 121 hours gives 5 days and 1 hour.
        if (h <= 99) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }else {
            StringBuilder builder = new StringBuilder();
            int day = h / 24;
            builder.append(day).append(AppInfo.getContext().getString(R.string.dl_day)).append(" ");
            builder.append(h % 24).append(AppInfo.getContext().getString(R.string.dl_hour));
            return builder.toString();
        }
    }


    private long parseTimeToSeconds(String timeStr) {
        // Without any colon the text cannot be split into fields, so 0 is returned.
        if (TextUtils.isEmpty(timeStr) || !timeStr.contains(":")){
            return 0;
        }
        //  支持小时为3位数
        int hour, mini, second;
        try {
            // Missing parts or non-numeric parts end in the catch and return 0, while extra parts
            // are ignored. "2:30:15" gives 7200 + 1800 + 15 = 9015 seconds.
            String[] times = timeStr.split(":");
            hour = Integer.parseInt(times[0]);
            mini = Integer.parseInt(times[1]);
            second = Integer.parseInt(times[2]);
        }catch (Exception e){
            return 0;
        }
        return hour * 60 * 60 + mini * 60 + second;
    }

    /**
     * Returns the message saved when the last reply took the time-slot branch, or null if none
     * has.
     */
    public String getTimeSlotMsg2() {
        return timeSlotMsg;
    }
}
