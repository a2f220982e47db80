/*
 * Hosts one GameFloatingWindow and drives it from start intents. Each intent carries an action
 * code plus optional queue number, VIP level and position extras, which handleIntent reads and
 * maps onto window calls. The static start and stop helpers send those intents through the
 * application instance from anywhere; stop destroys the service, which hides the window. The
 * static running flag is true from onCreate or any start command until onDestroy.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.StatisticsReporter;

/**
 * <pre>
 *     desc  : 排队悬浮框服务
 * </pre>
 */
public class FloatingService extends Service {
    public static final int ACTION_START = 101;
    /** 展示排队悬浮框 */
    public static final int ACTION_SHOW_QUEUE = 102;
    /** 关闭排队悬浮框 */
    public static final int ACTION_HIDE = 103;
    /** 更新排队号 */
    public static final int ACTION_UPDATE_QUEUE_NUM = 104;
    /** 闪烁 */
    public static final int ACTION_BLINK = 105;
    /** 串流中悬浮框展示 */
    public static final int ACTION_SHOW_GAME = 106;
    public static final int ACTION_SHAKE_SCREENSHOT = 107;
    /** update floating*/
    public static final int ACTION_REFRESH_ICON=108;

    public static final String EXTRA_ACTION = "key_action";
    public static final String EXTRA_QUEUE_NUM = "key_queue_num";

    public static final String EXTRA_VIP = "key_vip";

    public static final String EXTRA_POINT_X = "key_point_x";
    public static final String EXTRA_POINT_Y = "key_point_y";

    public static boolean running = false;
    private int pointX;
    private int pointY;

    private String queueNum;
    private String vip;
    /**
     * 悬浮框UI
     */
    private GameFloatingWindow floatingView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logValue("开启服务");
        running = true;

        // Created once per service instance; every later action reuses this window.
        floatingView = new GameFloatingWindow(this);
    }

    @Override
    public void onDestroy() {
        Logger.logValue("结束服务");
        running = false;
        // Removes the overlay and cancels any blink, which also ends the queue through the blink
        // listener.
        if (floatingView != null) {
            floatingView.hide();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // From API 23 on, an intent is ignored unless overlay permission is granted, because
        // adding the window fails without it. The start command itself is still accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                handleIntent(intent);
            }
        } else {
            handleIntent(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * readExtras runs first and overwrites all four fields, so no value carries over from an
     * earlier intent: absent strings become null and absent positions become -1000.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && floatingView != null) {
            readExtras(intent);
            int action = intent.getIntExtra(EXTRA_ACTION, 0);
            switch (action) {
                // The window is shown at the given position only when both coordinates were
                // supplied. start never puts them, so its calls take the setState(0, vip) path,
                // which shows the window at its stored position in queue mode.
                case ACTION_SHOW_QUEUE:
                    if (!TextUtils.isEmpty(queueNum)) {
                        floatingView.setQueueNumber(queueNum);
                    }
                    // IS_GAME_FLOATING records which mode the bubble is in: false here, true for
                    // ACTION_SHOW_GAME.
                    AppPrefs.putPrefApp("IS_GAME_FLOATING", false);
                    if (pointX != -1000 && pointY != -1000) {
                        floatingView.show(pointX,pointY);
                    } else {
                        floatingView.setState(0, vip);
                    }

                    floatingView.refreshIcon();
                    break;
                case ACTION_HIDE:
                        floatingView.hide();
                    break;
                case ACTION_UPDATE_QUEUE_NUM:
                    if (!TextUtils.isEmpty(queueNum)) {
                        floatingView.setQueueNumber(queueNum);
                    }
                    break;
                // Forces the number to 0 and starts the one-minute blink; the blink's end stops
                // the queue.
                case ACTION_BLINK:
                    floatingView.setQueueNumber("0");
                    floatingView.startBlink();
                    break;
                case ACTION_SHOW_GAME:
                    if (floatingView != null) {
                        AppPrefs.putPrefApp("IS_GAME_FLOATING", true);
                        floatingView.setState(1, vip);
                    }
                    break;
                case ACTION_REFRESH_ICON:
                    floatingView.refreshIcon();
                    break;
                // ACTION_START, ACTION_SHAKE_SCREENSHOT, a missing action (0) and unknown codes
                // all do nothing.
                default:
                    break;
            }
        }
    }

    private void readExtras(Intent intent) {
        queueNum = intent.getStringExtra(EXTRA_QUEUE_NUM);
        vip = intent.getStringExtra(EXTRA_VIP);
        pointX = intent.getIntExtra(EXTRA_POINT_X,-1000);
        pointY = intent.getIntExtra(EXTRA_POINT_Y,-1000);
    }

    /**
     * Sends no position extras. If startService throws, the error is printed and reported under
     * the wait_in_line label instead of propagating.
     */
    public static void start(int action, String queueNum, String vip){
        Intent intent = new Intent(DalongApplication.getInstance().getApplicationContext(), FloatingService.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_QUEUE_NUM, queueNum);
        intent.putExtra(EXTRA_VIP, vip);
        try {
            DalongApplication.getInstance().startService(intent);
        }catch (Exception e){
            e.printStackTrace();
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.wait_in_line, new Object[0]), "", e.getMessage());
        }
    }
    /**
     * Stopping triggers onDestroy, which hides the window.
     */
    public static void stop(){
        Intent intent = new Intent(DalongApplication.getInstance().getApplicationContext(), FloatingService.class);
        DalongApplication.getInstance().stopService(intent);
    }
}
