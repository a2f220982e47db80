/*
 * Shows a recharge-guide dialog at most once per calendar day, after the app has been in use for a
 * configured number of minutes. start reads the delay, the last show time and the stored start
 * time from preferences, then schedules a one-shot task on a Timer. When the task fires, it
 * reschedules itself five minutes later if the top page's URL contains "rechargeRestruction" or a
 * preference marks another dialog as showing. Otherwise it requests nonmemberStay and shows the
 * dialog on the UI thread. Error replies, failed replies and a shown dialog all record the show
 * time and reset the start time.
 */
package com.lornelia.cloud.util.time;

import android.app.Activity;

import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.NonmemberBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.wiget.dialog.RechargeGuideDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 非会员活动弹窗定时器
 */
public class NonmemberDialogTimer {
    private static NonmemberDialogTimer instance;

    /**
     * 退出应用时间的key
     */
    public static final String closeAppTimeKey = "CLOSE_APP_TIME";
    /**
     * 启动应用的时间key
     */
    public static final String startAppTimeKey = "START_APP_TIME";

    /**
     * 上次显示弹窗时间的key
     */
    public static final String showDialogTimeKey = "SHOW_DIALOG_TIME";

    /**
     * 当前其它弹窗是否显示中
     */
    public static final String otherDialogShowingKey = "OTHER_DIALOG_IS_SHOWING";

    /**
     * 启动后延迟显示弹窗的分钟数的key
     */
    public static final String timeToShowDialogKey = "TIME_TO_SHOW_DIALOG";

    /**
     * 优惠券过期时间的key
     */
    public static final String timeToCouponExpireKey = "TIME_TO_COUPON_EXPIRE";

    /**
     * 定时器，再次检测是否需要显示倒计时弹窗
     */
    private Timer timer;
    /**
     * 当前的定时任务，条件不满足时5分钟后再次执行
     */
    private TimerTask expireTask;
    /**
     * Holds the request subscription. start recreates it, and it is disposed once the dialog has
     * been shown.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * Lazily creates the one shared instance, locking only on first creation.
     */
    public static NonmemberDialogTimer getInstance() {
        if(instance == null) {
            synchronized (NonmemberDialogTimer.class) {
                if(instance == null) {
                    instance = new NonmemberDialogTimer();
                }
            }
        }
        return instance;
    }

    /**
     * 创建定时任务，当前页面或其它弹窗不允许显示时，5分钟后再次执行
     * @return
     */
    private TimerTask createTask() {
        // Each call replaces expireTask with a fresh task, because a TimerTask can be scheduled
        // only once; the retry branches hand a new one to the same timer.
        expireTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Activity cls = ActivityStack.getInstance().getCurrentActivity();
                    if(cls instanceof WebViewActivity) {
                        if(((WebViewActivity)cls).getWebUrl().contains("rechargeRestruction")) {
                            if (timer != null) {
                                timer.schedule(createTask(), 60 * 1000 * 5);
                            }
                            return;
                        }
                    }
                    // Reads false when the flag was never stored.
                    if(AppPrefs.getPref(otherDialogShowingKey, false)) {
                        if (timer != null) {
                            timer.schedule(createTask(), 60 * 1000 * 5);
                        }
                        return;
                    }
                    // The request runs asynchronously, so the timer cleanup below does not wait
                    // for the reply.
                    disposable.add(RxUtils.subscribeResponse(ApiHolder.INSTANCE.getBusinessCenterApi().nonmemberStay()
                            , new CommonSubscriber<ResponseResult<NonmemberBean>>() {
                                @Override
                                protected void handleHttpExceptionResponse(CommonErrRes response) {
                                    super.handleHttpExceptionResponse(response);
                                    AppPrefs.putPrefApp(showDialogTimeKey, System.currentTimeMillis());
                                    AppPrefs.putPrefApp(startAppTimeKey, 0L);
                                }

                                @Override
                                public void onNext(ResponseResult<NonmemberBean> response) {
                                    // An empty or non-200 reply still counts as the day's show, so
                                    // start will not schedule again until the date changes.
                                    if (response.isEmpty() || 200 != response.getCode()) {
                                        AppPrefs.putPrefApp(showDialogTimeKey, System.currentTimeMillis());
                                        AppPrefs.putPrefApp(startAppTimeKey, 0L);
                                        return;
                                    }
                                    Activity activity = ActivityStack.getInstance().getCurrentActivity();
                                    // With no activity on top, nothing is recorded, so a later
                                    // start on the same day can try again.
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog is built on the UI thread, using the
                                            // coupon discount from the reply.
                                            new RechargeGuideDialog(activity, response.getValue().getCoupon().getDiscount()).show();
                                            AppPrefs.putPrefApp(showDialogTimeKey, System.currentTimeMillis());
                                            AppPrefs.putPrefApp(startAppTimeKey, 0L);
                                            if (!disposable.isDisposed()) {
                                                disposable.dispose();
                                            }
                                        }
                                    });

                                }
                            }));
                    // Cancelling ends the timer's thread without interrupting this running task.
                    // No retry follows in this cycle; only another start schedules again.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (expireTask != null) {
                        expireTask.cancel();
                        expireTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return expireTask;
    }

    /**
     * 计时器启动
     */
    public void start() {
        disposable = new io.reactivex.disposables.CompositeDisposable();
        // Defaults to 10 minutes. The product below is computed as an int before widening to long,
        // so 10 gives 600000 ms.
        int showDialogTime = AppPrefs.getPref(timeToShowDialogKey, 10);
        String message = "startTimer: " + showDialogTime;
        //定义倒计时定时器分钟数
        long delayTime = showDialogTime * 60 * 1000;
        long lastShowDialogTime = AppPrefs.getPref(showDialogTimeKey, 0L);
        long startTime = AppPrefs.getPref(startAppTimeKey, 0L);
        String curDate = formatDay(System.currentTimeMillis());
        String lastShowDate = formatDay(lastShowDialogTime);
        //一天内弹窗弹一次，否则不弹
        if (curDate.equals(lastShowDate)) {
            return;
        }
        // A start time of 0 means it was reset. If a stored start is older than the delay, the
        // task waits only five minutes: with a 10-minute delay and a start 12 minutes ago, the
        // wait is 5 minutes.
        if (startTime > 0 && (System.currentTimeMillis() - startTime > delayTime)) {
            //滞留时间大于倒计时定时器分钟，5分钟后执行定时任务
            delayTime = 60 * 1000 * 5;
        }

        //记录app启动时间
        AppPrefs.putPrefApp(startAppTimeKey, System.currentTimeMillis());

        timer = new Timer();
        if (timer != null) {
            timer.schedule(createTask(), delayTime);
        }
    }

    private String formatDay(long milis) {
        Date date = new Date(milis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
