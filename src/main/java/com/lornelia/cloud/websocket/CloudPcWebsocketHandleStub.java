/*
 * Turns push-channel websocket frames into app actions and keeps that channel alive. Binary frames
 * lose a 4-byte length prefix, are decoded to text and join the text path, where the top-level cmd
 * picks a branch and the payload's type picks a case. Each queue or session event either goes into
 * the returned map for listeners or, when getListenerSize() is zero, is kept in a field, shown as
 * a system notification and flagged as received in the background, sometimes starting a 60-second
 * countdown that ends in a queue-timeout notice. Heart replies stamp a receive time that
 * checkConnectAlive and needReconnect compare against a 10-second limit, and outgoing text is
 * encoded, length-framed and, for server messages, used to acknowledge their msgId.
 */
package com.lornelia.cloud.websocket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.app.splash.SplashActivity;
import com.lornelia.cloud.bean.BenefitsBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.DataBeanMsg;
import com.lornelia.cloud.bean.MedalBaen;
import com.lornelia.cloud.bean.WssBean;
import com.lornelia.cloud.data.io.connection.EndOfTimeWsRes;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.util.ConnectionLog;
import com.lornelia.cloud.util.SessionManager;
import com.lornelia.cloud.util.LogWriter;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.ImMessageDispatcher;
import com.lornelia.gamestream.core.task.DLInteractiveApp;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Response;
import okhttp3.WebSocket;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okio.ByteString;

public class CloudPcWebsocketHandleStub extends AbstractWebSocketHandleStub {
    public static final String TAG = "CloudPcWebsocketHandleStub";
    /**
     * Most constants here are payload type values matched in preProcessMessage, and the same
     * strings serve as keys in the returned map and as the background message type;
     * TYPE_QUEUE_TIMEOUT is only produced locally, when the countdown runs out.
     */
    public static final String TYPE_WAIT_SUCCESS = "push_single_queueing";
    public static final String TYPE_SERVER_READY_FOR_USE_TIME = "server_ready_for_use_time";
    public static final String TYPE_SERVER_READY_FOR_USE_TIME_ASSIST = "server_ready_for_use_time_assist";
    private static final String TYPE_GAMESREAM_MSG = "flow_banner";
    public static final String TYPE_AUTOMATIC_QUEUE_SUCCESS = "server_is_ready2";
    public static final String TYPE_AUTOMATIC_QUEUE_TIMEOUT = "server_is_invalid";
    public static final String TYPE_TEENAGER_MOOD = "out_time_youth_model";
    /**
     * Top-level cmd values; together with "invalid" they choose the branch in preProcessMessage,
     * and any other cmd goes straight to the common payload switch.
     */
    private static final String WSS_DATA_TYPE_SERVER = "server";
    private static final String MSG_TYPE_HEART = "heart";
    private static final String MSG_TYPE_RETRY = "retry";
    public static final String TYPE_PUSH_ENVELOPE = "push_envelope";
    public static final String TYPE_CANCEL_NOTICE = "push_single_cancellation_notice";
    private static final String TYPE_KEEP_ALIVE = "get_online";
    private static final String TYPE_MESSAGE_CENTER = "message_center";
    private static final String TYPE_CHANGE_PAY = "notify_user_delay";
    public static final String TYPE_HOME_BENEFITS = "benefits";
    public static final String TYPE_HOME_PLAY = "homeplay";
    public static final String TYPE_AUDIENCE_CONTROL = "agree_relay";
    public static final String TYPE_FORCE_TO_QUIT = "force_to_quit";
    /**
     * Heart request sent on connect and by sendKeepAliveMessage; like any other outgoing text it
     * goes through the encoded, length-framed path.
     */
    private static final String KEEP_ALIVE_DATA = "{\"cmd\":\"heart\",\"data\":{},\"ext\":{}}";
    /**
     * Ten seconds, the limit for both the gap since the last heart reply in checkConnectAlive and
     * the receive-minus-send gap in needReconnect.
     */
    private static final int KEEP_ALIVE_TIME_OUT = 10 * 1000;
    private static final String TYPE_TIME_GONE = "push_time_msg";
    private static final String TYPE_INSUFFICIENT_BAALNCE = "notify_user_charge";
    public static final String TYPE_DEDUCT_CHARGE_FAIL = "deduct_charge_fail";
    /**
     * The id text is inserted without quotes, so a msgId of "42" yields "msgId":42 as a JSON
     * number.
     */
    private static final String RETURN_MSG_ID_DATA = "{\"cmd\":\"msgAck\", \"data\":{}, \"ext\":{\"msgId\":%s}}";
    public static final String TYPE_END_OF_TIME = "time-will-over";
    public static final String TYPE_PUSH_IDC_BY_QUEUE = "push_idc_by_queue";
    public static final String TYPE_RESTART_FINISH = "push_single_restart_finish";
    public static final String TYPE_MINORS_TIME_OUT = "minors_time_out";
    public static final String TYPE_NEW_USER_COUPON = "newUserCoupon";
    public static final String TYPE_QUEUE_TIMEOUT = "queue_timeout";
    public static final String TYPE_QUEUE_NO_RENT_NUM = "rent_account";
    /**
     * Set when a message is handled or notified with no listener and cleared when a listener
     * receives one; callers can also set it through setRecMsgInBackground.
     */
    private boolean mRecMsgInBackground;
    /**
     * Type of the last background message or notification; the countdown reads it to skip the
     * queue-timeout notice after automatic queue success or assist.
     */
    private String mRecMsgTypeInBackground;
    /**
     * Most of these beans are filled only when the matching message arrives with getListenerSize()
     * at zero, so they describe the last event shown as a notification and stay null until one
     * arrives; mPushIdcByQueueData is replaced on every push_idc_by_queue message.
     */
    private DataBean.WaitSucc mWaitSucBean, mUseTimeWaitSuccBean;
    private DataBean.AutomaticQueueRes mAutomaticQueueSuccess;
    private DataBean.AutomaticQueueRes mAutomaticQueueNoRentNum;
    private DataBean.AutomaticQueueRes mUseTimeAutomaticQueueSuccess;
    private DataBean.NewBaseBean mAutomaticQueueTimeout;
    private DataBean.AutomaticQueueRes mCanclelNoticeData;
    private DataBean.PushIdcByQueue mPushIdcByQueueData;
    private Connect.Meal mRestartFinishMeal;
    /**
     * Last close code seen by onClseInBackground, reset to 0 on each successful connect.
     */
    private int mCloseCode = 0;
    /**
     * Product code from the last waiting-success or use-time-ready message handled without a
     * listener; it becomes the product_code extra of the queue-timeout notification.
     */
    private String mTimeoutProductCode;
    /**
     * One fixed id, so each new notification replaces the one still shown.
     */
    private static final int NOTIFY_ID = 1019;
    private static final int WAIT_SUCCESS_COUNTDOWN_VALUE = 60;
    private Timer mCountdownTimer;
    private TimerTask mCountdownTimerTask;
    /**
     * 60 right after startCountDown, then down to 0 as the timer ticks; cancelCountDown leaves it
     * at whatever value it had reached.
     */
    private int mCountDownValue;

    /**
     * Replaced by every time-will-over server payload, whatever the listener count.
     */
    private EndOfTimeWsRes mEndOfTimeWsRes;

    /**
     * Stamped when a heart cmd arrives; 0 at start and after resetLastReceiveKeepAliveTime.
     */
    private long mLastReceiveKeepAliveTime;
    /**
     * Stamped after each keep-alive send attempt, including one dropped because no socket exists.
     */
    private long mLastSendKeepAliveTime;
    /**
     * Size in bytes of the big-endian length prefix on binary frames, both read and written.
     */
    private static final int LENGTH_COUNT = 4;
    private DataBean.SendBean mKeepAliveBean;
    /**
     * Lets the first timed-out check launch the service without closing a connection first.
     */
    private boolean mIsFirstCheckKeepAlive = true;

    /**
     * 检查当前连接是否有效
     */
    public void checkConnectAlive() {
        // Skips the check while a connect is already under way, so an ongoing handshake is not
        // closed by this check.
        if (SessionManager.getInstance().isConnecting()) {
            return;
        }
        // Example: last heart reply at 1,000 ms and now 12,500 ms gives 11,500 > 10,000, so a
        // reconnect is needed; a stamp of 0 always counts as timed out.
        boolean needConnect = System.currentTimeMillis() - mLastReceiveKeepAliveTime > KEEP_ALIVE_TIME_OUT;
        GSLog.info("CloudPcWebsocketHandleStub --checkNeedConnectResult--> " + needConnect);
        if (needConnect) {
            final DLUserManager userManager = DLUserManager.getInstance();
            // With an empty user name the check ends before touching the first-check flag or the
            // service.
            if (TextUtils.isEmpty(userManager.getUserInfo().getUserName())) {
                GSLog.info("CloudPcWebsocketHandleStub --userInfo.getUserName()--> isEmpty");
                return;
            }
            // The first timed-out check only launches the service; every later one closes the
            // current connection before launching again.
            if (mIsFirstCheckKeepAlive) {
                mIsFirstCheckKeepAlive = false;
            } else {
                SessionManager.getInstance().closeConnection();
                ConnectionLog.log(com.lornelia.cloud.util.DateUtils.getNowWithMillis() + " CloudPcWebsocketHandleStub checkConnectAlive connect");
            }
            com.lornelia.cloud.service.ServiceLauncher.getInstance().launch(AppInfo.getContext());
        }
    }

    /**
     * True only after at least one heart reply, when the reply trails the send by more than 10 s
     * or precedes it. Example: sent at 5,000 with last reply at 3,000 gives -2,000, so the newest
     * heart is unanswered and the result is true; a reply at 5,400 gives 400, so false.
     */
    public boolean needReconnect() {
        GSLog.info("CloudPcWebsocketHandleStub websocket keepAlive diffTime "
                + (mLastReceiveKeepAliveTime - mLastSendKeepAliveTime));

        boolean needReconnect = false;
        if (mLastReceiveKeepAliveTime != 0
                && (((mLastReceiveKeepAliveTime - mLastSendKeepAliveTime) > KEEP_ALIVE_TIME_OUT)
                || ((mLastReceiveKeepAliveTime - mLastSendKeepAliveTime) < 0))) {
            needReconnect = true;
        }
        return needReconnect;
    }

    public DataBean.PushIdcByQueue getPushIdcByQueueData() {
        return mPushIdcByQueueData;
    }

    public Connect.Meal getRestartFinishMeal() {
        return mRestartFinishMeal;
    }

    public DataBean.AutomaticQueueRes getAutomaticQueueNoRentNum() {
        return mAutomaticQueueNoRentNum;
    }

    public void setRecMsgInBackground(boolean isBackground) {
        mRecMsgInBackground = isBackground;
    }

    public boolean getRecMsgInBackground() {
        return mRecMsgInBackground;
    }

    public String getRecMsgTypeInBackground() {
        return mRecMsgTypeInBackground;
    }

    /**
     * True while the countdown runs past its first tick: 60 itself is excluded, and since the
     * first tick fires at once the value is 59 almost immediately; 0 means it ran out.
     */
    public boolean getWaitSucNotifyFlag() {
        return mCountDownValue > 0 && mCountDownValue < WAIT_SUCCESS_COUNTDOWN_VALUE;
    }

    public DataBean.WaitSucc getWaitSucBean() {
        return mWaitSucBean;
    }

    public DataBean.WaitSucc getUseTimeWaitSuccBean() {
        return mUseTimeWaitSuccBean;
    }

    public DataBean.AutomaticQueueRes getAutomaticQueueSuccess() {
        return mAutomaticQueueSuccess;
    }

    public DataBean.NewBaseBean getAutomaticQueueTimeout() {
        return mAutomaticQueueTimeout;
    }

    public DataBean.AutomaticQueueRes getUseTimeAutomaticQueueSuccess() {
        return mUseTimeAutomaticQueueSuccess;
    }

    public DataBean.AutomaticQueueRes getCancelNoticeData() {
        return mCanclelNoticeData;
    }

    public int getCloseCode() {
        return mCloseCode;
    }

    public int getCountDownValue() {
        return mCountDownValue;
    }

    public EndOfTimeWsRes getEndOfTimeWsRes() {
        return mEndOfTimeWsRes;
    }

    @Override
    public void handleConnect(WebSocket request, Response response) {
        // Clears any earlier close code and sends a heart at once, which also stamps the send time
        // read by needReconnect.
        super.handleConnect(request, response);
        mCloseCode = 0;
        sendKeepAliveMessage();
    }

    @Override
    public HashMap<String, Object> onClseInBackground(int closeCode) {
        // Keeps the code for getCloseCode and reports it; the null return hands no data map back.
        GSLog.info("CloudPcWebsocketHandleStub ---onClseInBackground--> " + closeCode);
        mCloseCode = closeCode;
        StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.web_socket_push), String.valueOf(closeCode),
                "CloudPcWebsocketHandleStub onClseInBackground");
        return null;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void handleFailure(WebSocket request, Throwable t, Response response) {
        super.handleFailure(request, t, response);
        // With an HTTP response the failure is only logged and reported with its status code;
        // without one the connection is closed and the failure is reported under code 99 with the
        // throwable's message.
        if (response != null) {
            ConnectionLog.log(com.lornelia.cloud.util.DateUtils.getNowWithMillis() + "==========handleFailure:" + response.toString());
            String log = "==========handleFailure:" + response.toString();
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.web_socket_push),
                    String.valueOf(response.code()), response.toString());
        } else {
            SessionManager.getInstance().closeConnection();
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.web_socket_push),
                    "99", "handleFailure response==null 异常信息=" + t.getMessage());
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public HashMap<String, Object> preProcessMessage(String message) {
        // Every text message, including decoded binary ones, is logged before parsing; the
        // returned map carries data for listeners keyed by message type, and an empty map means
        // nothing for them.
        Logger.logTagged("新通讯", " preProcessMessage: " + message);
        ConnectionLog.log(com.lornelia.cloud.util.DateUtils.getNowWithMillis() + message);
        final HashMap<String, Object> receivedDataMap = new HashMap<>();
        if (GSLog.mIsDebug) {
            LogWriter.debug(TAG, message);
        }

        // If the result is null, every cmd branch is skipped and the payload check further down
        // returns the empty map.
        WssBean mainWsBean = JsonUtil.fromJson(message, WssBean.class);

        // The session is invalidated and the queue float stopped only once; repeated invalid
        // messages still return the invalid marker.
        if (mainWsBean != null && StringUtils.isEqual(mainWsBean.getCmd(), "invalid")) {
            if (!SessionManager.getInstance().isInvalidated()) {
                SessionManager.getInstance().invalidate();
                QueueFloatingManager.getInstance().stopQueue();
            }
            receivedDataMap.put("invalid", "invalid");
            return receivedDataMap;

        } else if (mainWsBean != null && StringUtils.isEqual(mainWsBean.getCmd(), MSG_TYPE_HEART)) {

            // Heart replies refresh the receive stamp used by the keep-alive checks and, unless
            // the IS_GAME_FLOATING preference is true, make the queue float recheck; the early
            // return means no ack or payload handling follows.
            mLastReceiveKeepAliveTime = System.currentTimeMillis();
            if (!AppPrefs.getPref("IS_GAME_FLOATING", false)) {
                QueueFloatingManager.getInstance().checkInQueue();
            }
            return receivedDataMap;
        } else if (mainWsBean != null && StringUtils.isEqual(mainWsBean.getCmd(), WSS_DATA_TYPE_SERVER)) {
            // A server message is parsed twice: this first switch handles time-will-over and a
            // default path, then, unless a case returns, the ack is sent and the payload runs
            // through the common switch below as well.
            if (mainWsBean.getData() != null && mainWsBean.getData().getData() != null) {
                String payload = mainWsBean.getData().getData().toString();

                GSLog.info("CloudPcWebsocketHandleStub -payload--> " + payload);

                DataBean<DataBean.BaseBean> baseData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.BaseBean>>() {
                }.getType());
                if (baseData == null || TextUtils.isEmpty(baseData.getType())) {
                    return receivedDataMap;
                }
                String dataType = baseData.getType();

                switch (dataType) {

                    case TYPE_END_OF_TIME:
                        Gson gson = GsonHelper.getGson();
                        DataBean<EndOfTimeWsRes> data = gson.fromJson(payload, new TypeToken<DataBean<EndOfTimeWsRes>>() {
                        }.getType());
                        mEndOfTimeWsRes = data.getData();
                        Activity coActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();

                        // While the stream screen is current it gets the notice directly and the
                        // method returns before the ack and the common switch. State 2 sends
                        // message 35; other states send 33 and, when data exists, open the
                        // recharge dialog with 7 for state 0 and 5 otherwise.
                        if (coActivity instanceof GameStreamActivity) {
                            GameStreamActivity activity = (GameStreamActivity) coActivity;
                            if (data.getData() != null && data.getData().getState().intValue() == 2) {
                                activity.notifyMessage(35, mEndOfTimeWsRes.getTxt());
                            } else {
                                activity.notifyMessage(33, mEndOfTimeWsRes != null ? mEndOfTimeWsRes.getTxt() : "");
                                if (data.getData() != null) {
                                    coActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                           DLInteractiveApp.getInstance().showRechargeDialog(coActivity,
                                                    data.getData().getState().intValue() == 0 ? 7 : 5);
                                        }
                                    });

                                }
                            }
                            return receivedDataMap;
                        }

                        // Away from the stream screen a notification appears only with no
                        // listener, and no countdown is started for this type.
                        if (getListenerSize() == 0) {
                            showNotification(TYPE_END_OF_TIME);
                        }
                        handleWebsocketMsg(receivedDataMap, TYPE_END_OF_TIME, mEndOfTimeWsRes, false);
                        break;

                    // Every other server type lands here, including queue types that the common
                    // switch handles again; exceptions from posting to the current activity are
                    // caught so the ack and common handling still run.
                    default:
                        PayResponse payResponse = GsonHelper.getGson().fromJson(payload, PayResponse.class);
                        if (null != payResponse) {
                            Activity currentActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();
                            try {
                                currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payResponse.getData() != null && payResponse.getData().getPayType() != 1) {
                                            int payType = payResponse.getData().getPayType();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            }
            // Server messages that carry ext are acknowledged with their msgId before the common
            // switch runs.
            if (mainWsBean.getExt() != null) {
                returnMsgId(mainWsBean.getExt().getMsgId());
            }
        } else if (mainWsBean != null && MSG_TYPE_RETRY.equals(mainWsBean.getCmd())) {
            // A retry cmd drops the current connection first; only a heart-type payload goes on,
            // and a retry without a payload reaches the check below and returns the empty map.
            SessionManager.getInstance().closeConnection();
            ConnectionLog.log(com.lornelia.cloud.util.DateUtils.getNowWithMillis() + " CloudPcWebsocketHandleStub preProcessMessage connect");
            if (mainWsBean.getData() != null && mainWsBean.getData().getData() != null) {
                String payload = mainWsBean.getData().getData().toString();
                GSLog.info("websocket preProcessMessage payload0 = " + payload);
                DataBean<DataBean.BaseBean> baseData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.BaseBean>>() {
                }.getType());

                // only a heart payload goes on to the common handling below
                if (baseData == null || TextUtils.isEmpty(baseData.getType()) || !MSG_TYPE_HEART.equals(baseData.getType())) {
                    return receivedDataMap;
                }
            }
        }

        // Shared path for server messages, retry-heart payloads and any cmd not matched above; a
        // missing payload yields the empty map.
        if (mainWsBean == null || mainWsBean.getData() == null || mainWsBean.getData().getData() == null) {
            return receivedDataMap;
        }
        String payload = mainWsBean.getData().getData().toString();
        GSLog.info("websocket preProcessMessage payload = " + payload);
        // Any exception from here on, parse errors included, is reported under code 99 and the map
        // built so far is returned.
        try {
            DataBean<DataBean.BaseBean> baseData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.BaseBean>>() {
            }.getType());
            if (baseData == null || TextUtils.isEmpty(baseData.getType())) {
                return receivedDataMap;
            }
            String dataType = baseData.getType();
            GSLog.info("CloudPcWebsocketHandleStub ------dataType---->" + dataType);
            switch (dataType) {
                case TYPE_WAIT_SUCCESS:
                    // Only with no listener is the bean kept, a notification posted
                    // (rental-account text when is_rent_account is "1") and the product code saved
                    // for the timeout notice; handleWebsocketMsg then starts the 60-second
                    // countdown or puts the whole DataBean in the map.
                    DataBean<DataBean.WaitSucc> data = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.WaitSucc>>() {
                    }.getType());
                    if (data == null || data.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mWaitSucBean = data.getData();
                        if (mWaitSucBean.getIs_rent_account() != null
                                && mWaitSucBean.getIs_rent_account().equals("1")) {
                            showNotification(TYPE_WAIT_SUCCESS, getStr(R.string.rent_num_queue_sucess_title),
                                    getStr(R.string.rent_num_queue_sucess_content));
                        } else {
                            showNotification(TYPE_WAIT_SUCCESS);
                        }
                        mTimeoutProductCode = data.getData().getProductcode();
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_WAIT_SUCCESS, data, true);
                    // Saved whatever the listener count: for product code A1 with is_rent_account
                    // "1", key_rental_numberA1 becomes true; any other value, null included,
                    // stores false.
                    AppPrefs.putPrefApp("key_rental_number" + data.getData().getProductcode(),
                            "1".equals(data.getData().getIs_rent_account()));
                    break;
                // Handled like push_single_queueing, including the timeout product code and the
                // rental flag.
                case TYPE_SERVER_READY_FOR_USE_TIME:
                    Gson gson = GsonHelper.getGson();
                    DataBean<DataBean.WaitSucc> timeWaitSuccBean = gson.fromJson(payload, new TypeToken<DataBean<DataBean.WaitSucc>>() {
                    }.getType());
                    if (timeWaitSuccBean == null || timeWaitSuccBean.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mUseTimeWaitSuccBean = timeWaitSuccBean.getData();
                        if (mUseTimeWaitSuccBean.getIs_rent_account() != null
                                && mUseTimeWaitSuccBean.getIs_rent_account().equals("1")) {
                            showNotification(TYPE_SERVER_READY_FOR_USE_TIME, getStr(R.string.rent_num_queue_sucess_title),
                                    getStr(R.string.rent_num_queue_sucess_content));
                        } else {
                            showNotification(TYPE_SERVER_READY_FOR_USE_TIME);
                        }
                        mTimeoutProductCode = timeWaitSuccBean.getData().getProductcode();
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_SERVER_READY_FOR_USE_TIME, timeWaitSuccBean, true);
                    AppPrefs.putPrefApp("key_rental_number" + timeWaitSuccBean.getData().getProductcode(),
                            "1".equals(timeWaitSuccBean.getData().getIs_rent_account()));
                    break;
                // Same shape as the waiting-success case but without saving a timeout product
                // code; the countdown still starts, though its expiry notice is skipped for this
                // type.
                case TYPE_AUTOMATIC_QUEUE_SUCCESS:
                    DataBean<DataBean.AutomaticQueueRes> automaticQueueData = GsonHelper.getGson().fromJson(payload
                            , new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                            }.getType());
                    if (automaticQueueData == null || automaticQueueData.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mAutomaticQueueSuccess = automaticQueueData.getData();
                        if (mAutomaticQueueSuccess.getIs_rent_account() != null
                                && mAutomaticQueueSuccess.getIs_rent_account().equals("1")) {
                            showNotification(TYPE_AUTOMATIC_QUEUE_SUCCESS, getStr(R.string.rent_num_queue_sucess_title),
                                    getStr(R.string.rent_num_queue_sucess_content));
                        } else {
                            showNotification(TYPE_AUTOMATIC_QUEUE_SUCCESS);
                        }
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_AUTOMATIC_QUEUE_SUCCESS, automaticQueueData, true);
                    AppPrefs.putPrefApp("key_rental_number" + automaticQueueData.getData().getProductcode(),
                            "1".equals(automaticQueueData.getData().getIs_rent_account()));
                    break;
                // Its countdown also ends without the queue-timeout notice, and this type is not
                // in the isQueueSuccess list, so the queue float is neither stopped nor flashed
                // afterwards.
                case TYPE_SERVER_READY_FOR_USE_TIME_ASSIST:
                    Gson gson2 = GsonHelper.getGson();
                    DataBean<DataBean.AutomaticQueueRes> waitSuccByRentNumBean = gson2.fromJson(payload, new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                    }.getType());
                    if (waitSuccByRentNumBean == null || waitSuccByRentNumBean.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mUseTimeAutomaticQueueSuccess = waitSuccByRentNumBean.getData();
                        if (mUseTimeAutomaticQueueSuccess.getIs_rent_account() != null
                                && mUseTimeAutomaticQueueSuccess.getIs_rent_account().equals("1")) {
                            showNotification(TYPE_SERVER_READY_FOR_USE_TIME_ASSIST, getStr(R.string.rent_num_queue_sucess_title),
                                    getStr(R.string.rent_num_queue_sucess_content));
                        } else {
                            showNotification(TYPE_SERVER_READY_FOR_USE_TIME_ASSIST);
                        }
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_SERVER_READY_FOR_USE_TIME_ASSIST, waitSuccByRentNumBean, true);
                    AppPrefs.putPrefApp("key_rental_number" + waitSuccByRentNumBean.getData().getProductcode(),
                            "1".equals(waitSuccByRentNumBean.getData().getIs_rent_account()));
                    break;
                // The notification body is the server's txt; this type counts as queue success and
                // starts the countdown, whose expiry does post the queue-timeout notice.
                case TYPE_QUEUE_NO_RENT_NUM:
                    DataBean<DataBean.AutomaticQueueRes> noRentNumData = GsonHelper.getGson().fromJson(payload, new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                    }.getType());
                    if (noRentNumData == null || noRentNumData.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mAutomaticQueueNoRentNum = noRentNumData.getData();
                        showNotification(TYPE_QUEUE_NO_RENT_NUM, getStr(R.string.rent_num_queue_sucess_title), mAutomaticQueueNoRentNum.getTxt());
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_QUEUE_NO_RENT_NUM, noRentNumData, true);
                    break;
                // The queue float is stopped whatever the listener count; without a listener
                // showNotification stops it as well.
                case TYPE_AUTOMATIC_QUEUE_TIMEOUT:
                    DataBean<DataBean.NewBaseBean> automaticQueueTimeoutData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                    }.getType());

                    if (automaticQueueTimeoutData == null || automaticQueueTimeoutData.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mAutomaticQueueTimeout = automaticQueueTimeoutData.getData();
                        showNotification(TYPE_AUTOMATIC_QUEUE_TIMEOUT);
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_AUTOMATIC_QUEUE_TIMEOUT, automaticQueueTimeoutData, false);
                    QueueFloatingManager.getInstance().stopQueue();
                    break;
                // If the stream screen is current it alone shows the notice (message 34 with the
                // server txt or a fallback string), and a finishing stream screen drops the
                // message; elsewhere the usual notification and map path runs and the queue is
                // stopped.
                case TYPE_DEDUCT_CHARGE_FAIL:
                    DataBean<DataBean.NewBaseBean> deductChargeFailData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                    }.getType());
                    if (deductChargeFailData == null || deductChargeFailData.getData() == null) {
                        return receivedDataMap;
                    }
                    Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
                    if (activity instanceof GameStreamActivity) {
                        if (activity.isFinishing()) {
                            return receivedDataMap;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((GameStreamActivity) activity).notifyMessage(34, TextUtils.isEmpty(deductChargeFailData.getData().getTxt())
                                        ? activity.getString(R.string.insufficient_balance_service_has_been_cancelled) : deductChargeFailData.getData().getTxt());
                            }
                        });
                    } else {
                        if (getListenerSize() == 0) {
                            showNotification(TYPE_DEDUCT_CHARGE_FAIL, "", deductChargeFailData.getData().getTxt());
                        }
                        handleWebsocketMsg(receivedDataMap, TYPE_DEDUCT_CHARGE_FAIL, deductChargeFailData, false);
                        QueueFloatingManager.getInstance().stopQueue();
                    }
                    break;
                // The map receives the Meal itself rather than its DataBean wrapper, unlike the
                // queue cases.
                case TYPE_RESTART_FINISH:
                    DataBean<Connect.Meal> restartFinishBaseData = new Gson().fromJson(payload, new TypeToken<DataBean<Connect.Meal>>() {
                    }.getType());
                    if (restartFinishBaseData == null || restartFinishBaseData.getData() == null) {
                        return receivedDataMap;
                    }
                    if (getListenerSize() == 0) {
                        mRestartFinishMeal = restartFinishBaseData.getData();
                        showNotification(TYPE_RESTART_FINISH);
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_RESTART_FINISH, restartFinishBaseData.getData(), false);
                    break;
                // These three types only forward cid and msg to the stream screen by local
                // broadcast; nothing goes into the map and nothing vibrates.
                case "push_time_msg":
                case TYPE_CHANGE_PAY:
                case "notify_user_charge":
                    DataBean<DataBean.NotifyBean> notifyBaseData = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.NotifyBean>>() {
                    }.getType());
                    if (notifyBaseData == null || notifyBaseData.getData() == null) {
                        return receivedDataMap;
                    }
                    DataBean.NotifyBean notifyData = notifyBaseData.getData();
                    sendNotifyToGameStream(notifyBaseData.getType(), notifyData);
                    break;
                // The raw payload is forwarded unparsed to receivers of the stream IM broadcast.
                case TYPE_GAMESREAM_MSG:
                    LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION").putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE", payload));
                    break;
                // homeplay, benefits, message_center and newUserCoupon only fill the map: no
                // notification, vibration or background flag, whatever the listener count.
                case TYPE_HOME_PLAY:
                    MedalBaen bean = new Gson().fromJson(payload, MedalBaen.class);
                    if (bean == null || bean.getData() == null) {
                        return receivedDataMap;
                    }
                    receivedDataMap.put(TYPE_HOME_PLAY, bean.getData());
                    GSLog.info("CloudPcWebsocketHandleStub Websocket receiveHomePlay:" + bean.getData());
                    break;
                case TYPE_HOME_BENEFITS:
                    BenefitsBean benefitsBean = new Gson().fromJson(payload, BenefitsBean.class);
                    if (benefitsBean == null || benefitsBean.getData() == null) {
                        return receivedDataMap;
                    }
                    receivedDataMap.put(TYPE_HOME_BENEFITS, benefitsBean.getData());
                    GSLog.info("CloudPcWebsocketHandleStub Websocket receiveHomeBenefits:" + benefitsBean.getData());
                    break;
                case TYPE_MESSAGE_CENTER:
                    GSLog.info("CloudPcWebsocketHandleStub Message Center.");
                    DataBean.MessageCenter bean1 = new Gson().fromJson(payload, DataBean.MessageCenter.class);
                    if (bean1 == null || bean1.getData() == null) {
                        return receivedDataMap;
                    }
                    // The map gets only the inner data, while the preference set below persists
                    // even when no listener sees the entry.
                    receivedDataMap.put(TYPE_MESSAGE_CENTER, bean1.getData());
                    //小红点
                    AppPrefs.putPref(AppInfo.getContext(), "showDot", true);
                    break;
                case TYPE_NEW_USER_COUPON:
                    //新人红包
                    DataBeanMsg<DataBeanMsg.NewUserCoupon> newUserCouponData = new Gson().fromJson(payload,
                            new TypeToken<DataBeanMsg<DataBeanMsg.NewUserCoupon>>() {
                            }.getType());
                    if (newUserCouponData == null
                            || newUserCouponData.getData() == null) {
                        return receivedDataMap;
                    }
                    // Unlike the neighbouring cases, the whole DataBeanMsg wrapper is stored, not
                    // its data.
                    receivedDataMap.put(TYPE_NEW_USER_COUPON, newUserCouponData);
                    break;
                // Same notification and map path as the queue cases but without a countdown, and
                // the queue float is stopped in every case.
                case TYPE_TEENAGER_MOOD:
                    DataBean<DataBean.NewBaseBean> teenAgerMode = new Gson().fromJson(payload, new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                    }.getType());
                    if (teenAgerMode == null || teenAgerMode.getData() == null) {
                        return receivedDataMap;
                    }

                    if (getListenerSize() == 0) {
                        showNotification(TYPE_TEENAGER_MOOD);
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_TEENAGER_MOOD, teenAgerMode, false);
                    QueueFloatingManager.getInstance().stopQueue();
                    break;
                // The payload is not parsed; the dialog is built on the UI thread with whichever
                // activity is current when the runnable runs, filled with fixed title, content and
                // end-time tip text, then adjusted for landscape.
                case TYPE_MINORS_TIME_OUT:
                    //未成年人防沉迷模式
                    Activity mContext = ActivityLifecycleManager.getInstance().getCurrentActivity();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MinorsLimitDialog dialog = new MinorsLimitDialog(ActivityLifecycleManager.getInstance().getCurrentActivity());
                            dialog.show();
                            dialog.setTitle("未成年人防沉迷保护");
                            dialog.setContent("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，对未成年人游戏时间进行以下保护：所有网络游戏企业仅可在周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务，其他时间均不得以任何形式向未成年人提供网络游戏服务。");
                            dialog.setGameEndTip("即将达到今日游戏结束时间（21时），稍后游戏将自动结束。请合理安排时间，享受健康生活。");
                            dialog.adjustForLandscape();
                        }
                    });
                    break;
                // A toast is shown and the queue stopped first; the tracking call and finish
                // happen only when some activity is current, and only a stream screen is finished.
                case TYPE_FORCE_TO_QUIT:
                    ToastUtil.getInstance().show("今日游戏结束时间已到");
                    QueueFloatingManager.getInstance().stopQueue();
                    if (null != ActivityLifecycleManager.getInstance().getCurrentActivity()) {
                        TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(ActivityLifecycleManager.getInstance().getCurrentActivity(), "");
                        if (ActivityLifecycleManager.getInstance().getCurrentActivity() instanceof GameStreamActivity) {
                            ActivityLifecycleManager.getInstance().getCurrentActivity().finish();
                        }
                    }
                    break;
                // Only the stored bean and the notification depend on the listener count; no
                // countdown or queue stop follows.
                case TYPE_CANCEL_NOTICE:
                    DataBean<DataBean.AutomaticQueueRes> cancelNoticeData = GsonHelper.getGson()
                            .fromJson(payload
                                    , new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                                    }.getType());
                    if (cancelNoticeData == null || cancelNoticeData.getData() == null) {
                        return receivedDataMap;
                    }

                    if (getListenerSize() == 0) {
                        mCanclelNoticeData = cancelNoticeData.getData();
                        showNotification(TYPE_CANCEL_NOTICE);
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_CANCEL_NOTICE, cancelNoticeData, false);
                    break;
                // The whole payload, not a data field, is parsed as PushIdcByQueue and kept
                // whatever the listener count.
                case TYPE_PUSH_IDC_BY_QUEUE:
                    mPushIdcByQueueData = GsonHelper.getGson().fromJson(payload, new TypeToken<DataBean.PushIdcByQueue>() {
                    }.getType());
                    if (getListenerSize() == 0) {
                        showNotification(TYPE_PUSH_IDC_BY_QUEUE);
                    }
                    handleWebsocketMsg(receivedDataMap, TYPE_PUSH_IDC_BY_QUEUE, mPushIdcByQueueData, false);
                    break;
            }
            // Runs after any case that did not return early, for the four types listed in
            // isQueueSuccess.
            if (isQueueSuccess(dataType)) {
                onQueueSuccess();
            }
        } catch (Exception e) {
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.web_socket_push),
                    "99", "preProcessMessage 异常信息=" + e.getMessage());
            GSLog.severe("CloudPcWebsocketHandleStub Exception: " + e.getMessage());
            String log = " Exception----------: " + e.getMessage();
        }
        return receivedDataMap;
    }

    /**
     * Membership is an exact string match, so server_ready_for_use_time_assist and
     * server_is_invalid do not count as queue success here.
     */
    private boolean isQueueSuccess(String dataType) {
        List list = Arrays.asList(TYPE_WAIT_SUCCESS, TYPE_AUTOMATIC_QUEUE_SUCCESS, TYPE_SERVER_READY_FOR_USE_TIME,
                TYPE_QUEUE_NO_RENT_NUM);
        boolean isQueueSuccess = list.contains(dataType);
        return isQueueSuccess;
    }

    /**
     * With listeners the queue float is stopped; with none, onFlash is called on it instead.
     */
    private void onQueueSuccess() {
        if (getListenerSize() > 0) {
            QueueFloatingManager.getInstance().stopQueue();
        } else {
            QueueFloatingManager.getInstance().onFlash();
        }
    }

    @Override
    public HashMap<String, Object> preProcessMessage(ByteString message) {
        Logger.logTagged("新通讯", message.toString());
        try {
            byte[] bytes = message.toByteArray();
            // the first LENGTH_COUNT bytes hold the payload length
            byte[] copyOfRange = Arrays.copyOfRange(bytes, LENGTH_COUNT, bytes.length);
            // Everything after the prefix is decoded; the length is skipped rather than checked,
            // and new String uses the platform default charset. A frame shorter than 4 bytes makes
            // copyOfRange throw, which is reported with the user name and yields an empty map.
            String data = ImMessageDispatcher.decode(new String(copyOfRange));
            return preProcessMessage(data);
        } catch (Exception e) {
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.web_socket_push),
                    "99", "preProcessMessage byte 异常信息=" + e.getMessage() + "用户名=" + DLUserManager.getInstance().getUserInfo().getUserName());
            Logger.logTagged("新通讯", Log.getStackTraceString(e));
            return new HashMap<>();
        }
    }

    /**
     * Vibrates on every call. With no listener the message is marked as received in the background
     * and, when needCountdown is set, the 60-second countdown restarts; with listeners the data
     * goes into the map under dataType and the background flag is cleared.
     */
    private void handleWebsocketMsg(HashMap<String, Object> receivedDataMap, String dataType, Object data, boolean needCountdown) {
        doVibrator();
        if (getListenerSize() == 0) {
            mRecMsgTypeInBackground = dataType;
            mRecMsgInBackground = true;
            if (needCountdown) {
                startCountDown();
            }
        } else {
            receivedDataMap.put(dataType, data);
            mRecMsgInBackground = false;
        }
    }

    /**
     * Passes null title and text so each type falls back to its built-in strings.
     */
    private void showNotification(String data) {
        String title = null;
        String text = null;
        showNotification(data, title, text);
    }

    private void showNotification(final String data, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) AppInfo.getContext()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (null == notificationManager) {
            return;
        }
        // On Android 8.0 and later a channel must exist before posting, so the fixed id 1001 is
        // registered on every call and reused by the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1001", getStr(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                AppInfo.getContext(), "1001");
        mNotifyBuilder.setSmallIcon(R.mipmap.dalong_icon);
        mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);

        Intent notifyIntent = null;
        // Only the countdown's queue-timeout notice opens the service info screen with the saved
        // product code and sets skip_number; every other type opens the launcher entry screen.
        if (TYPE_QUEUE_TIMEOUT.equals(data)) {
            notifyIntent = new Intent(AppInfo.getContext(), NewServiceInfoActivity.class);
            notifyIntent.putExtra("product_code", mTimeoutProductCode);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppPrefs.putPrefApp("skip_number", true);
        } else {
            notifyIntent = new Intent(AppInfo.getContext(), SplashActivity.class);
            notifyIntent.setAction(Intent.ACTION_MAIN);
            notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
        // PendingIntent per target activity, whose extras the latest call replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo
                .getContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The background flag and type are set before the permission check, so they change even
        // when the notification is never shown.
        setRecMsgInBackground(true);
        mRecMsgTypeInBackground = data;

        // For the queue-success types an empty or null title or text falls back to the
        // waiting-success strings, so the single-argument showNotification gives the default
        // wording.
        if (TYPE_WAIT_SUCCESS.equals(data) || TYPE_SERVER_READY_FOR_USE_TIME.equals(data)) {
            mNotifyBuilder.setContentTitle(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
            mNotifyBuilder.setContentText(TextUtils.isEmpty(text) ? getStr(R.string.connect_service_by_assist_success_tip) : text);
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
        } else if (TYPE_SERVER_READY_FOR_USE_TIME_ASSIST.equals(data) || TYPE_AUTOMATIC_QUEUE_SUCCESS.equals(data)) {
            mNotifyBuilder.setContentTitle(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
            mNotifyBuilder.setContentText(TextUtils.isEmpty(text) ? getStr(R.string.connect_service_by_assist_success_tip) : text);
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
        } else if (TYPE_RESTART_FINISH.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.restart_finish_title));
            mNotifyBuilder.setContentText(getStr(R.string.restart_finish_notify));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.restart_finish_title));
        } else if (TYPE_QUEUE_NO_RENT_NUM.equals(data)) {
            mNotifyBuilder.setContentTitle(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
            mNotifyBuilder.setContentText(TextUtils.isEmpty(text) ? getStr(R.string.connect_service_by_assist_success_tip) : text);
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(TextUtils.isEmpty(title) ? getStr(R.string.wait_succ) : title);
        } else if (TYPE_AUTOMATIC_QUEUE_TIMEOUT.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.service_has_been_logged_out));
            mNotifyBuilder.setContentText(getStr(R.string.the_schedled_shutdown_has_arrived_and_the));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.service_has_been_logged_out));
            // Timeout-like types also stop the queue float here, even when the caller already did.
            QueueFloatingManager.getInstance().stopQueue();
        } else if (TYPE_DEDUCT_CHARGE_FAIL.equals(data)) {
            // The caller's title is not read for this type; a null or empty txt falls back to the
            // insufficient-balance string.
            mNotifyBuilder.setContentTitle(getStr(R.string.service_has_been_logged_out));
            mNotifyBuilder.setContentText(TextUtils.isEmpty(text) ? getStr(R.string.insufficient_balance_service_has_been_cancelled) : text);
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.service_has_been_logged_out));
            QueueFloatingManager.getInstance().stopQueue();
        } else if (TYPE_QUEUE_TIMEOUT.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.service_queue_timeout));
            mNotifyBuilder.setContentText(getStr(R.string.service_queue_timeout_tip));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.service_has_been_logged_out));
            QueueFloatingManager.getInstance().stopQueue();
        } else if (TYPE_TEENAGER_MOOD.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.msg_teenage_mode_title));
            mNotifyBuilder.setContentText(getStr(R.string.msg_teenage_mode_content));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.msg_teenage_mode_title));
        } else if (TYPE_CANCEL_NOTICE.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.msg_cancel_before_five_minutes1));
            mNotifyBuilder.setContentText(getStr(R.string.msg_cancel_before_five_minutes2));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.msg_cancel_before_five_minutes1));
        } else if (TYPE_PUSH_IDC_BY_QUEUE.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.notify_push_1));
            mNotifyBuilder.setContentText(getStr(R.string.notify_push_2));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.notify_push_3));
        } else if (TYPE_END_OF_TIME.equals(data)) {
            mNotifyBuilder.setContentTitle(getStr(R.string.end_of_time_title));
            mNotifyBuilder.setContentText(getStr(R.string.end_of_time_txt));
            mNotifyBuilder.setContentIntent(pendingIntent);
            mNotifyBuilder.setTicker(getStr(R.string.end_of_time_tick));
        }
        Logger.logValue("发送通知:" + data);
        // Posted only when the app may show notifications, always under NOTIFY_ID.
        if (NotificationPermissionUtils.isNotificationEnabled(AppInfo.getContext())) {
            notificationManager.notify(NOTIFY_ID,
                    mNotifyBuilder.build());
        }
    }

    /**
     * Non-positive ids return an empty string instead of reaching Resources.
     */
    private String getStr(int id) {
        if (id <= 0) {
            return "";
        }
        return AppInfo.getContext().getResources().getString(id);
    }

    /**
     * Each call replaces any running countdown. The timer fires at once and then every second, so
     * ticks from 0 ms to 59,000 ms take the value from 59 to 0; the last tick cancels the timer
     * and, if there is still no listener and the background type is not automatic queue success or
     * assist, posts the queue-timeout notice.
     */
    private void startCountDown() {
        cancelCountDown();
        mCountDownValue = WAIT_SUCCESS_COUNTDOWN_VALUE;
        mCountdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                mCountDownValue--;
                GSLog.info("CloudPcWebsocketHandleStub mCountDownValue = " + mCountDownValue);
                if (mCountDownValue <= 0) {
                    cancelCountDown();
                    if (getListenerSize() == 0
                            && !StringUtils.isEqual(mRecMsgTypeInBackground, TYPE_AUTOMATIC_QUEUE_SUCCESS)
                            && !StringUtils.isEqual(mRecMsgTypeInBackground, TYPE_SERVER_READY_FOR_USE_TIME_ASSIST)) {
                        showNotification(TYPE_QUEUE_TIMEOUT);
                    }
                }
            }
        };
        // A daemon thread, so the timer does not by itself keep the VM from exiting.
        mCountdownTimer = new Timer(true);
        mCountdownTimer.schedule(mCountdownTimerTask, 0, 1000);
    }

    /**
     * Repeated calls do nothing once both references are null; mCountDownValue keeps its last
     * value.
     */
    public void cancelCountDown() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        if (mCountdownTimerTask != null) {
            mCountdownTimerTask.cancel();
            mCountdownTimerTask = null;
        }
    }

    /**
     * Maps the server type to a code string: push_time_msg gives "0", notify_user_delay "1",
     * anything else, such as notify_user_charge, "2".
     */
    private void sendNotifyToGameStream(String rawType, DataBean.NotifyBean data) {
        String type = "";
        switch (rawType) {
            case TYPE_TIME_GONE:
                type = "0";
                break;
            case TYPE_CHANGE_PAY:
                type = "1";
                break;
            default:
                type = "2";
                break;
        }
        Intent intent = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION");
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_CID", data.getCid());
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_ACT_MSG", data.getMsg());
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_MSG_TYPE", type);
        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(intent);
    }

    /**
     * The send time is stamped even when send returns early with no socket, so needReconnect can
     * then see a reply older than the send.
     */
    public void sendKeepAliveMessage() {
        send(KEEP_ALIVE_DATA);
        mLastSendKeepAliveTime = System.currentTimeMillis();
    }

    /**
     * After a reset, needReconnect returns false until the next heart reply and checkConnectAlive
     * treats the link as timed out.
     */
    public void resetLastReceiveKeepAliveTime() {
        mLastReceiveKeepAliveTime = 0;
    }

    /**
     * The log line and the ack use the same formatted JSON, sent through the encoded path.
     */
    private void returnMsgId(String msgId) {
        Logger.logTagged("新通讯", String.format(RETURN_MSG_ID_DATA, msgId));
        send(String.format(RETURN_MSG_ID_DATA, msgId));
    }

    /**
     * Plays the pattern once, as repeat index -1 means no repeat, and makes no vibrate call when
     * the service is missing.
     */
    private void doVibrator() {
        Vibrator vibrator = (Vibrator) AppInfo.getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            long[] pattern = {100, 10, 100, 500}; // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Every internal send goes through the encoded binary path.
     */
    private void send(String msg) {
        send(msg, true);
    }

    private void send(String msg, boolean isNeedEncode) {
        GSLog.info("CloudPcWebsocketHandleStub send: " + msg);
        Logger.logTagged("新通讯", msg);
        ConnectionLog.log("==========send:" + msg);
        // Without an existing socket the message is only logged, not queued for later.
        if (!WebSocketClientWrapper.getInstance().isSocketExist() || null == WebSocketClientWrapper.getInstance()) {
            return;
        }
        // Plain text is sent as it is only when a caller asks for no encoding.
        if (!isNeedEncode) {
            WebSocketClientWrapper.getInstance().send(msg);
        } else {
            String data = ImMessageDispatcher.encode(msg);

            // length-prefixed frame: 4-byte length followed by the encoded payload
            ByteBuffer bf = ByteBuffer.allocate(data.length() + LENGTH_COUNT);
            // ByteBuffer writes the int big-endian, so an encoded text of "abc" gives bytes 00 00
            // 00 03 followed by 61 62 63, seven in total.
            bf.putInt(data.length());
            bf.put(data.getBytes());
            WebSocketClientWrapper.getInstance().send(ByteString.of(bf.array()));
        }
    }
}
