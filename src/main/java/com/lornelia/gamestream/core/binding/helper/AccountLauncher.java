/*
 * Owns one streaming connection and, once the stream is up, drives the account and launch messages
 * sent to the host's tool port. The constructor creates the connection and takes Wi-Fi locks that
 * stay held until release(), which also cancels a pending start notice. onStreamReady ties the
 * flow together: it can queue clipboard text, calls startAccountFlow unless launchStep is 2, and
 * notifies the listener either at once or two seconds later. Each sender turns its payload into
 * JSON, AES-encrypts it with a fixed key and starts a NetworkRequestTask whose GameAccountHandler
 * is given this launcher back.
 */
package com.lornelia.gamestream.core.binding.helper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.data.SPController;
import com.lornelia.base.util.ResourceUtil;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.games.communication.dlstream.NvExceptionMsgHelper;
import com.lornelia.games.communication.dlstream.StreamConfiguration;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.TypeAccountData;
import com.lornelia.gamestream.core.task.GameAccountHandler;
import com.lornelia.gamestream.core.task.NetworkRequestTask;
import com.lornelia.gamestream.core.utils.CommonUtil;
import com.lornelia.gamestream.core.utils.EncryptUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推流连接、游戏账号登录管理类
 *
 */
public class AccountLauncher {

    private final NvConnection streamSession;
    private final GStreamAppSub appSub;
    private final Activity activity;
    private final IGamesListener listener;
    /**
     * Both locks stay null when no WifiManager is available, and the low-latency one also stays
     * null below Android 10.
     */
    private WifiManager.WifiLock highPerfWifiLock;
    private WifiManager.WifiLock lowLatencyWifiLock;
    /**
     * Set from outside; only the value 2 matters here, making onStreamReady skip startAccountFlow.
     */
    private int launchStep;
    /**
     * Read by onStreamReady and handed to startAccountFlow: true relaunches the game, false sends
     * the config info.
     */
    private boolean pendingLaunch;

    /**
     * Taking the Wi-Fi locks here means they are held from construction on, so every instance
     * needs a matching release().
     */
    public AccountLauncher(Activity activity, GStreamAppSub appSub, LaunchCallback callback,
                           StreamConfiguration streamConfiguration, IGamesListener listener) {
        this.activity = activity;
        this.appSub = appSub;
        this.listener = listener;
        // Create the new session
        streamSession = new NvConnection(activity, appSub, IdentityManager.getUniqueId(), callback, streamConfiguration);
        acquireWifiLocks();
    }

    /**
     * Throttles requests with a timestamp kept in SPController, so the limit holds across
     * instances: a click 3000 ms after the last accepted one only shows a toast, while one 6000 ms
     * after goes through.
     */
    private void requestAssistant() {
        long lastAssistantClick = SPController.getInstance().getLongValue("key_auto_gaccount_assistant_click_time", 0L);
        if ((System.currentTimeMillis() - lastAssistantClick) < 5000L) {
            listener.showToast(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_click_frequently")));
            return;
        }
        // Stored before the open-assistant check, so a click that only shows the info toast still
        // starts a new 5 second window.
        SPController.getInstance().setLongValue("key_auto_gaccount_assistant_click_time", System.currentTimeMillis());
        if (listener != null) {
            Map<String, Object> param = new HashMap<>(1);
            param.put("control_panel_event_position", "7");
            listener.analysysTrack("control_panel_event", param);
        }
        // When the flag is 1 the user gets the info toast and nothing is sent.
        if (appSub.getIsGAssistantOpen() == 1) {
            if (listener != null) {
                listener.showXToastLong(activity.getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_info")));
                listener.analysysTrack("game_login_not_open_assistant");
            }
            return;
        }
        TypeAccountData typeAccountData = new TypeAccountData<>(2, appSub.getStartMode(),
                appSub.getDesktopBg(), null);
        String json = GsonUtil.ToJsonString(typeAccountData);
        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                new GameAccountHandler(activity, listener, 2, appSub.getStartMode(), appSub.getDesktopBg(), this)).start();
    }

    /**
     * Sends the stored ConfigInfo, or a JSON object holding only the user name under "uuid" when
     * there is none; the work runs later on the main-thread handler.
     */
    private void sendConfigInfo() {
        if (appSub == null) {
            return;
        }

        HandlerHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ConfigInfo configInfo = appSub.getConfigInfo();
                String json;
                if (configInfo != null) {
                    // Strips gameArchiveId when it is null, an empty string or the text "null";
                    // each pattern includes the leading comma, so {"id":1,"gameArchiveId":null}
                    // becomes {"id":1}, but a first-position field is kept.
                    json = GsonUtil.ToJsonString(configInfo).replaceAll(",\"gameArchiveId\":null", "").replaceAll(",\"gameArchiveId\":\"\"", "").replaceAll(",\"gameArchiveId\":\"null\"", "");
                    System.out.println("cccccccccccccJ" + json);
                } else {
                    JSONObject msgObject = new JSONObject();
                    try {
                        msgObject.put("uuid", appSub.getUserName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    json = msgObject.toString();
                }
                // Unlike the other senders this request passes the extra short 2562 to
                // NetworkRequestTask, and its handler is tagged 3.
                new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), (short) 2562, EncryptUtil.encryptAES(json, "type_drive_secret"), new
                        GameAccountHandler(activity, listener, 3, appSub.getStartMode(), appSub.getDesktopBg(), AccountLauncher.this)).start();
            }
        });
    }

    /**
     * Message type 5 with the current account; when there is none the payload is an empty string
     * rather than null, so the field still appears in the JSON.
     */
    private void sendGameAccount() {
        GameAccountInfo gameAccountInfo = appSub.getGameAccountInfo();
        TypeAccountData typeAccountData = new TypeAccountData<>(5, appSub.getStartMode(),
                appSub.getDesktopBg(), gameAccountInfo == null ? "" : gameAccountInfo);

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.disableHtmlEscaping().create();
        String json = gson.toJson(typeAccountData);
        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                new GameAccountHandler(activity, listener, 4, appSub.getStartMode(), appSub.getDesktopBg(), this).setFastLogin(false).setAccount(appSub.getHost(), appSub.getToolPort(), gameAccountInfo)).start();
    }

    private void acquireWifiLocks() {
        WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            highPerfWifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "GameStream High Perf Lock");
            // Without reference counting a single release() frees the lock however many times
            // acquire() ran.
            highPerfWifiLock.setReferenceCounted(false);
            highPerfWifiLock.acquire();

            // Android 10 adds a new Wi-Fi lock type that provides optimizations
            // for latency-sensitive applications like game streaming
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Older devices keep only the high-performance lock, and this field stays null.
                lowLatencyWifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "GameStream Low Latency Lock");
                lowLatencyWifiLock.setReferenceCounted(false);
                lowLatencyWifiLock.acquire();
            }
        }
    }

    public NvConnection getStreamSession() {
        return streamSession;
    }

    /**
     * Also removes a start notice onStreamReady may have scheduled 2 s ahead, so the listener is
     * not called after release, and drops the app reference in the connection parameters.
     */
    public void release() {
        if (highPerfWifiLock != null) {
            highPerfWifiLock.release();
        }

        if (lowLatencyWifiLock != null) {
            lowLatencyWifiLock.release();
        }
        HandlerHelper.getInstance().removeCallbacks(connectionStartedTask);
        if(streamSession!=null&&streamSession.getConnectionParams()!=null) {
            streamSession.getConnectionParams().app = null;
        }
    }

    /**
     * Posts to the UI thread and sends the current clipboard text through sendRtspMessage, the
     * same step onStreamReady takes when the clipboard setting is on.
     */
    public void pasteClipboard() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (streamSession != null) {
                    streamSession.sendRtspMessage(CommonUtil.getClipboardText(AppInfo.getContext()));
                }
            }
        });
    }

    public void sendDelayCommand(int delayTime) {
        // Seconds are converted to milliseconds, e.g. 3 becomes 3000, and passed after the value 3
        // as the first argument.
        getStreamSession().sendSpecialOperate((short) 3, delayTime * 1000, 0, 0, 0);
    }

    public void setLaunchStep(int launchStep) {
        this.launchStep = launchStep;
    }

    public void setPendingLaunch(boolean pendingLaunch) {
        this.pendingLaunch = pendingLaunch;
    }

    public void setWideMode(boolean isWideMode) {
        getStreamSession().getConnectionParams().SURROUND_51_CHANNEL_COUNT = isWideMode;
    }

    public void onAssistantClick() {
        requestAssistant();
    }

    /**
     * Held in a field so release() can remove this same instance from HandlerHelper while the
     * delayed notice is pending.
     */
    private final Runnable connectionStartedTask = new Runnable() {
        @Override
        public void run() {
            notifyConnectionStarted();
        }
    };

    public void notifyConnectionStarted() {
        if (listener != null) {
            listener.onGamesConnectionStarted();
        }
    }

    public void launchGameAccount() {
        sendGameAccount();
    }

    /**
     * Sends type 0 with the given start mode and no account, marked for fast login; with an empty
     * desktop background nothing is sent.
     */
    private void sendStartMode(int startMode) {
        if (TextUtils.isEmpty(appSub.getDesktopBg())) {
            return;
        }
        TypeAccountData typeAccountData = new TypeAccountData<>(0, startMode, appSub.getDesktopBg(), "");
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.disableHtmlEscaping().create();
        String json = gson.toJson(typeAccountData);
        GSLog.info("account INFO 0000 : " + json + " ,startmode = " + startMode);
        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                new GameAccountHandler(activity, listener, 0, startMode, appSub.getDesktopBg(), this).setFastLogin(true)
                        .setAccount(appSub.getHost(), appSub.getToolPort(), null)).start();
    }

    public String getExceptionMessage(int networkErr) {
        return NvExceptionMsgHelper.getExceptionMsg(networkErr);
    }

    public void relaunchGame(boolean relaunch) {
        launchGame(relaunch);
    }

    public void setStreamScale(float streamScale) {
        getStreamSession().mouseSpeed = streamScale;
    }

    /**
     * Reads appSub only when the posted runnable runs. Start mode -1 or 0 with relaunch set sends
     * the account list; every other case goes to sendAccountInfo, which sends nothing without a
     * current account.
     */
    public void launchGame(boolean relaunch) {
        HandlerHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<GameAccountInfo> accountInfoList = appSub.getGameAccountInfos();
                GameAccountInfo accountInfo = appSub.getGameAccountInfo();
                int startMode = appSub.getStartMode();
                if (accountInfo != null) {
                    // The current account is changed in place before it is serialized. Gson's
                    // default settings leave null fields out, so modes 10 and 11 always carry both
                    // Steam fields, null becoming "", while other modes drop them.
                    accountInfo.setProductCode(null);
                    if (accountInfo.getStartmode() == 10 || accountInfo.getStartmode() == 11) {
                        accountInfo.setSteamArgs(TextUtils.isEmpty(accountInfo.getSteamArgs()) ? "" : accountInfo.getSteamArgs());
                        accountInfo.setSteamGameArgs(!TextUtils.isEmpty(accountInfo.getSteamGameArgs()) ? accountInfo.getSteamGameArgs() : "");
                    } else {
                        accountInfo.setSteamArgs(null);
                        accountInfo.setSteamGameArgs(null);
                    }
                }
                // No list and no account goes to sendStartMode; an account sends type 0 with the
                // list as payload and fast login on, the account going to the handler only; a list
                // alone sends type 0 with fast login off.
                if ((startMode == -1 || startMode == 0) && relaunch) {
                    if ((accountInfoList == null || accountInfoList.size() == 0) && accountInfo == null) {
                        sendStartMode(startMode);
                        return;
                    }
                    if (accountInfo != null) {
                        TypeAccountData typeAccountData = new TypeAccountData<>(0, startMode, appSub.getDesktopBg(), accountInfoList);
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.disableHtmlEscaping().create();
                        String json = gson.toJson(typeAccountData);
                        GSLog.info("account INFO 0 : startmode = " + startMode);
                        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                                new GameAccountHandler(activity, listener, 0
                                        , startMode, appSub.getDesktopBg(), AccountLauncher.this).setFastLogin(true)
                                        .setAccount(appSub.getHost(), appSub.getToolPort(), accountInfo)).start();
                    } else {
                        TypeAccountData typeAccountData = new TypeAccountData<>(0, startMode, appSub.getDesktopBg(), accountInfoList);
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.disableHtmlEscaping().create();
                        String json = gson.toJson(typeAccountData);
                        GSLog.info("account INFO 00 : startmode = " + startMode);
                        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                                new GameAccountHandler(activity, listener, 0, startMode, appSub.getDesktopBg(), AccountLauncher.this).setFastLogin(false)).start();
                    }
                } else if (startMode == 1
                        || startMode == 2
                        || startMode == 8
                        || startMode == 4
                        || startMode == 5
                        || startMode == 12) {
                    // Both remaining branches pass fastLogin = !isFirstLogin() || !relaunch: a
                    // first login with relaunch set gives false and type 1, anything else gives
                    // type 4.
                    GSLog.info("account startmode = " + startMode);
                    sendAccountInfo(accountInfo, !appSub.isFirstLogin() || !relaunch, startMode);
                } else {
                    // Same request as the branch above; only the listed modes also log the
                    // start mode.
                    sendAccountInfo(accountInfo, !appSub.isFirstLogin() || !relaunch, startMode);
                }
            }
        });

    }

    public void onStreamReady() {
        // When the saved "key_use_clipboard" setting is true, the clipboard text is queued for
        // sending on the UI thread.
        boolean isClipboard = SPController.getInstance().getBooleanValue("key_use_clipboard", false);
        if (isClipboard) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (streamSession != null) {
                        streamSession.sendRtspMessage(CommonUtil.getClipboardText(AppInfo.getContext()));
                    }
                }
            });
        }

        listener.onAssistantRes(1, 1001);
        // Any value other than 2, including the default 0, runs the account flow with the current
        // pendingLaunch.
        if (launchStep != 2)
            startAccountFlow(pendingLaunch);
        // Only a first login with an account and start mode 1, 2, 4, 5, 8 or 12 delays the notice;
        // all other cases notify immediately.
        if (appSub.isFirstLogin() && appSub.getGameAccountInfo() != null) {
            if (appSub.getStartMode() == 1
                    || appSub.getStartMode() == 2
                    || appSub.getStartMode() == 8
                    || appSub.getStartMode() == 4
                    || appSub.getStartMode() == 5
                    || appSub.getStartMode() == 12) {
                HandlerHelper.getInstance().postDelayed(connectionStartedTask, 2000L); // 延迟发送显示游戏界面的通知
            } else {
                notifyConnectionStarted();
            }
        } else {
            notifyConnectionStarted();
        }
    }

    /**
     * True calls relaunchGame(false); with relaunch false every start mode ends in sendAccountInfo
     * with fastLogin true, so type 4 is sent, or nothing without a current account.
     */
    public void startAccountFlow(boolean pendingLaunch) {
        if (pendingLaunch) {
            relaunchGame(false);
        } else {
            sendConfigInfo();
        }
    }

    /**
     * fastLogin only picks the message type, 4 when true and 1 when false; the handler is tagged 1
     * with fast login off either way.
     */
    private void sendAccountInfo(GameAccountInfo gameAccountInfo, boolean fastLogin, int startMode) {
        if (gameAccountInfo == null)
            return;

        TypeAccountData typeAccountData = new TypeAccountData<>(fastLogin ? 4 : 1, startMode, appSub.getDesktopBg(), gameAccountInfo);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.disableHtmlEscaping().create();
        String json = gson.toJson(typeAccountData);
        GSLog.info("account INFO 000 : startmode = " + startMode);
        new NetworkRequestTask(appSub.getHost(), appSub.getToolPort(), EncryptUtil.encryptAES(json, "type_drive_secret"),
                new GameAccountHandler(activity, listener, 1, startMode, appSub.getDesktopBg(), this).setFastLogin(false)
                        .setAccount(appSub.getHost(), appSub.getToolPort(), gameAccountInfo)).start();
    }

}
