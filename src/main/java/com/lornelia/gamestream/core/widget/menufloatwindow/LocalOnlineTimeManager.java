/*
 * Tracks and shows the user's online duration for a local session. requestSessionUserInfo sends a
 * request through SiteApi using the listener built in the constructor. A complete, successful
 * reply reaches handleSessionUserInfo; failures and incomplete replies only show a toast.
 * handleSessionUserInfo stores the reply flags, pushes the duration text and a return type to the
 * FloatMenuCallback, and then either stops or starts a one-second timer. The timer thread and the
 * reply path share seconds, timeText and timerTask under this object's monitor, and cancelRequest
 * stops the timer and drops the pending request.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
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

public class LocalOnlineTimeManager {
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
     * Elapsed seconds, seeded from the parsed server value. handleSessionUserInfo resets it and
     * each timer tick increments it, both while holding this object's lock.
     */
    private long seconds;
    /**
     * Last text handed to onOnlineDuration: inside the time slot it is the server string as
     * received, otherwise it is formatTime output.
     */
    private String timeText;
    private final FloatMenuCallback callback;
    private final Context context;

    public LocalOnlineTimeManager(Context context, FloatMenuCallback callback) {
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
                // Tests every field that handleSessionUserInfo dereferences without its own
                // checks, so an incomplete reply shows a busy toast instead of throwing.
                if (res == null || !res.isSuccess() || res.getData() == null || res.getData().getOnlinetime() == null){
                    ToastUtil.getInstance().show(context.getString(R.string.dl_the_server_is_busy));
                }else {
                    handleSessionUserInfo(res);
                }
            }


        };
    }

    private synchronized void startTimer() {
        // Stopping first keeps at most one timer per manager, because each start replaces the
        // previous timer and task.
        stopTimer();
        // A daemon timer thread, so it does not by itself keep the process alive.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            public void run() {
                String text;
                synchronized (LocalOnlineTimeManager.this) {
                    // A task that was cancelled or replaced while already running finds a
                    // different timerTask and returns without counting, so a stale tick cannot
                    // undo the reset done in handleSessionUserInfo.
                    if (timerTask != this) {
                        return;
                    }
                    seconds++;
                    text = timeText = formatTime(seconds);
                }
                // Runs on the timer thread outside the lock, so a slow receiver does not hold up
                // handleSessionUserInfo or stopTimer.
                callback.onOnlineDuration(text);
            }
        };
        // The first tick runs one second after start, so the shown time starts at the parsed
        // value. updateTimeText is invoked on the timer's thread.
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
            // Cancels by the tag string of the same listener object that requestSessionUserInfo
            // passes to getSessionUserInfo.
            SiteApi.getInstance().cancelRequestByTag(listener.toString());
        }
    }

    /**
     * With nothing running, both checks fail and the call does nothing, so repeated calls are
     * harmless. The lock keeps a tick from reading timerTask while it is being cleared.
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

    public void requestSessionUserInfo(GStreamAppLocal gStreamAppLocal) {
        // The rent-number flag is sent as "1" or "0". The reply arrives later on the listener, not
        // as a return value.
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
        // Each flag is true only for the value 1; any other number reads as false.
        timeSlotIn = res.getData().getOnlinetime().getTime_slot_in() == 1;
        switchAnliang = res.getData().getSwitch_anliang_status() == 1;
        cancelable = res.getData().getCancel_status() == 1;
        timeSlotStatus = res.getData().getTimeSlotStatus() == 1;
        int returnType = 0;
        // Inside the time slot the server text is shown as it is and nothing is counted. Outside
        // it, the value is parsed and reformatted before counting, so "1:2:3" is shown as
        // "01:02:03".
        if (timeSlotIn){
            timeText = res.getData().getOnlinetime().getValue();
        }else {
            synchronized (this) {
                // Stopping and resetting seconds under one lock keeps a tick from the old task
                // from incrementing between the two steps.
                stopTimer();
                seconds = parseTimeToSeconds(res.getData().getOnlinetime().getValue());
                timeText = formatTime(seconds);
            }
        }
        callback.onOnlineDuration(timeText);
        // Priority order: time-slot status gives 2, else the switch status gives 3, else 1. With
        // both flags set, the result is 2.
        if (timeSlotStatus){
            returnType = 2;
        }else if (switchAnliang){
            returnType = 3;
        }else {
            returnType = 1;
        }
        callback.onPackInfo(timeSlotIn, returnType);
        // When the status is on but the user is outside the slot, the timer runs and only
        // timeSlotMsg is refreshed. Every other case refreshes switchAnliangMsg instead, so each
        // message keeps its old value when its branch is skipped.
        if (timeSlotStatus && !timeSlotIn){ // 不在时间段内
            if (timeSlotStatus){
                if (!TextUtils.isEmpty(timeText)){
                    startTimer();
                }
                timeSlotMsg = res.getData().getTimeSlotMsg();
            }
        }else {
            if (timeSlotIn){
                // Any timer left over from an earlier reply is stopped, since the server text is
                // shown unchanged here.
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
        // Example: 3725 seconds gives m = 62 and s = 5, then h = 1 and m = 2, so the result is
        // "01:02:05". Below 60 seconds the value is used directly as s.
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
        // Up to 99 hours fits the two-digit pattern. From 100 hours on, the text becomes days plus
        // leftover hours and drops minutes and seconds; for example, 360000 seconds is 100 hours,
        // which gives 4 days and 4 hours.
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
        // Empty text, or text with no colon, counts as zero seconds.
        if (TextUtils.isEmpty(timeStr) || !timeStr.contains(":")){
            return 0;
        }
        // 支持小时为3位数
        int hour, mini, second;
        try {
            // Fewer than three parts fails on the array index, and non-numeric parts fail to
            // parse; both land in the catch and give 0. Parts after the third are ignored.
            // "100:05:30" gives 360000 + 300 + 30 = 360330.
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
     * Holds the message from the last reply that took the time-slot branch of
     * handleSessionUserInfo, and is null until such a reply arrives.
     */
    public String getTimeSlotMsg3() {
        return timeSlotMsg;
    }
}
