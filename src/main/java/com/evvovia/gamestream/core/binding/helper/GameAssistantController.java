/*
 * Owns the streaming session and drives the game-account exchange with the remote tool. The
 * constructor creates the NvConnection and takes Wi-Fi locks that only release() gives back. When
 * the session is ready, onSessionReady sends either config info or an account login, then signals
 * connection start, sometimes after a 2 second delay held in sf. Each account request serializes a
 * TypeAccountData to JSON, AES-encrypts it and sends it through AccountRequest to appSub's host
 * and tool port, with a GameAccountHandler that receives this controller. Work posted through
 * HandlerHelper runs on the main thread.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.resources.ResourceIds;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.evvovia.base.io.data.SPController;
import com.evvovia.games.communication.dlstream.NvConnection;
import com.evvovia.games.communication.dlstream.NvExceptionMsgHelper;
import com.evvovia.games.communication.dlstream.StreamConfig;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.TypeAccountData;
import com.evvovia.gamestream.core.task.AccountRequest;
import com.evvovia.gamestream.core.task.GameAccountHandler;
import com.lornelia.gamestream.core.utils.CommonUtil;
import com.lornelia.gamestream.core.utils.EncryptUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAssistantController {

    private final Activity activity;
    private final NvConnection session;
    private final GStreamAppSub appSub;
    private final IGamesListener listener;
    private WifiManager.WifiLock highPerfLock;
    private WifiManager.WifiLock lowLatencyLock;
    /**
     * A value of 2 makes onSessionReady skip the config-or-login step.
     */
    private int assistantState;
    /**
     * Read by onSessionReady: true takes the login path instead of sending config info.
     */
    private boolean pendingRestart;

    /**
     * Kept in a field so release() can cancel the delayed start that onSessionReady posts.
     */
    private final Runnable sf = new Runnable() {
        @Override
        public void run() {
            onConnectionStarted();
        }
    };

    public GameAssistantController(
            Activity activity,
            GStreamAppSub appSub,
            AssistantCallback callback,
            StreamConfig streamConfig,
            IGamesListener gamesListener
    ) {
        this.activity = activity;
        this.appSub = appSub;
        this.listener = gamesListener;
        this.session = new NvConnection(
                activity,
                appSub,
                IdentityManager.getUniqueId(),
                callback,
                streamConfig,
                gamesListener
        );

        // Locks are held from construction, so release() must be called to drop them.
        acquireWifiLocks();
    }

    private void handleAssistantClick() {
        // Clicks are throttled to one per 5 seconds, and the timestamp lives in preferences, so
        // the limit holds across controller instances. For example, a click 3000 ms after the
        // stored time shows a toast and sends nothing.
        long time = SPController.getInstance().getLongValue("key_auto_gaccount_assistant_click_time", 0);
        long current = System.currentTimeMillis();
        if (current - time < 5000) {
            listener.showToast(activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_assistant_click_frequently")));
            return;
        }
        SPController.getInstance().setLongValue("key_auto_gaccount_assistant_click_time", current);

        if (listener != null) {
            Map<String, Object> maps = new HashMap<>(1);
            maps.put("control_panel_event_position", "7");
            listener.analysysTrack("control_panel_event", maps);
        }

        // A value of 1 only informs the user; any other value requests the account with type 2 and
        // handler mode 2.
        int isGAssistantOpen = appSub.getIsGAssistantOpen();

        if (isGAssistantOpen == 1) {
            if (listener != null) {
                listener.showXToastLong(this.activity.getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_assistant_info")));
                listener.analysysTrack("game_login_not_open_assistant");
            }

        } else {
            TypeAccountData typeAccountData = new TypeAccountData(2, appSub.getStartMode(), appSub.getDesktopBg(), null);
            String encryptAES = EncryptUtil.encryptAES(GsonUtil.ToJsonString(typeAccountData), "type_drive_secret");

            new AccountRequest(appSub.getHost(), appSub.getToolPort(), encryptAES, new GameAccountHandler(
                    this.activity,
                    this.listener,
                    2,
                    appSub.getStartMode(),
                    appSub.getDesktopBg(),
                    this
            )).execute();
        }
    }

    private void sendConfigInfo() {
        if (appSub == null) {
            return;
        }

        // Runs on the main thread after any work already queued there.
        HandlerHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ConfigInfo configInfo = appSub.getConfigInfo();
                String data;
                if (configInfo != null) {
                    // Drops a gameArchiveId entry whose value is null, empty or the text null, so
                    // {"a":1,"gameArchiveId":null} becomes {"a":1}; each pattern needs a leading
                    // comma, so an entry in first position is kept.
                    data = GsonUtil.ToJsonString(configInfo).replaceAll(",\"gameArchiveId\":null", "").replaceAll(",\"gameArchiveId\":\"\"", "").replaceAll(",\"gameArchiveId\":\"null\"", "");
                    System.out.println("cccccccccccccJ" + data);
                } else {
                    // Without config info, the payload falls back to an object holding only the
                    // user name as uuid.
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("uuid", appSub.getUserName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data = jSONObject.toString();
                }

                // Unlike the other requests, this one passes an explicit short code, and its
                // handler uses mode 3.
                new AccountRequest(
                        appSub.getHost(),
                        appSub.getToolPort(),
                        (short) 2562,
                        EncryptUtil.encryptAES(data, "type_drive_secret"),
                        new GameAccountHandler(
                                activity,
                                listener,
                                3,
                                appSub.getStartMode(),
                                appSub.getDesktopBg(),
                                GameAssistantController.this
                        )).execute();
            }
        });
    }

    private void sendGameAccountInfo() {
        GameAccountInfo gameAccountInfo = appSub.getGameAccountInfo();

        // Without an account, the payload field is an empty string rather than null, so it still
        // appears in the JSON.
        TypeAccountData typeAccountData = new TypeAccountData(5, appSub.getStartMode(), appSub.getDesktopBg(), gameAccountInfo != null ? gameAccountInfo : "");
        String s = new GsonBuilder().disableHtmlEscaping().create().toJson(typeAccountData);
        String encryptAES = EncryptUtil.encryptAES(s, "type_drive_secret");
        new AccountRequest(appSub.getHost(), appSub.getToolPort(), encryptAES, new GameAccountHandler(
                this.activity,
                this.listener,
                4,
                appSub.getStartMode(),
                appSub.getDesktopBg(),
                this
        ).withFlag(false).withAccount(appSub.getHost(), appSub.getToolPort(), gameAccountInfo)).execute();
    }

    private void acquireWifiLocks() {
        WifiManager wifiManager = (WifiManager) this.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            highPerfLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "GameStream High Perf Lock");
            // A non-reference-counted lock is freed by a single release() however many times
            // acquire() ran.
            highPerfLock.setReferenceCounted(false);
            highPerfLock.acquire();

            // Low-latency mode needs API 29; on older devices only the high-performance lock is
            // held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lowLatencyLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "GameStream Low Latency Lock");
                lowLatencyLock.setReferenceCounted(false);
                lowLatencyLock.acquire();
            }

        }
    }

    public NvConnection getSession() {
        return session;
    }

    public void release() {
        if (highPerfLock != null) {
            highPerfLock.release();
        }
        if (lowLatencyLock != null) {
            lowLatencyLock.release();
        }

        // Cancels a pending delayed start so the listener is not told of a connection after
        // release.
        HandlerHelper.getInstance().removeCallbacks(this.sf);

        if (session != null && session.getState() != null) {
            session.getState().callback = null;
        }
    }

    public void sendClipboard() {
        // Clipboard access and sending happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.sendText(CommonUtil.getClipboardText(AppInfo.getContext()));
                }
            }
        });
    }

    public void sendIntervalCommand(int intervalSeconds) {
        // Seconds are sent as milliseconds under operation code 3, so 5 becomes 5000.
        session.sendSpecialOperate((short) 3, intervalSeconds * 1000, 0, 0, 0);
    }

    public void setAssistantState(int assistantState) {
        this.assistantState = assistantState;
    }


    public void setPendingRestart(boolean pendingRestart) {
        this.pendingRestart = pendingRestart;
    }

    public void setSessionFlag(boolean flag) {
        getSession().getState().relativeMode = flag;
    }

    public void startAssistant() {
        handleAssistantClick();
    }

    public void onConnectionStarted() {
        if (listener != null) {
            listener.onGamesConnectionStarted();
        }
    }

    public void requestGameAccount() {
        sendGameAccountInfo();
    }

    private void sendAccountList(int startMode) {
        // Nothing is sent without a desktop background value.
        if (TextUtils.isEmpty(this.appSub.getDesktopBg())) {
            return;
        }

        TypeAccountData typeAccountData = new TypeAccountData(0, startMode, this.appSub.getDesktopBg(), "");
        String s = new GsonBuilder().disableHtmlEscaping().create().toJson(typeAccountData);
        GSLog.info("account INFO 0000 : " + s + " ,startmode = " + startMode);
        String encryptAES = EncryptUtil.encryptAES(s, "type_drive_secret");
        // The handler gets flag true and no account attached.
        new AccountRequest(appSub.getHost(), appSub.getToolPort(), encryptAES, new GameAccountHandler(
                this.activity,
                this.listener,
                0,
                startMode,
                this.appSub.getDesktopBg(),
                this
        ).withFlag(true).withAccount(appSub.getHost(), appSub.getToolPort(), null)).execute();
    }

    public String getExceptionMessage(int code) {
        return NvExceptionMsgHelper.getExceptionMsg(code);
    }

    public void startAccountLogin(boolean autoGAccountLoginFlag) {
        loginWithAccounts(autoGAccountLoginFlag);
    }

    public void setSensitivity(float sensitivity) {
        session.mouseSpeed = sensitivity;
    }

    public void onSessionReady() {
        // Steps run in this order: optional clipboard push, assistant result report, config or
        // login, then the connection-start signal.
        boolean usClipboard = SPController.getInstance().getBooleanValue("key_use_clipboard", false);
        if (usClipboard) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (session != null) {
                        session.sendText(CommonUtil.getClipboardText(AppInfo.getContext()));
                    }
                }
            });
        }

        listener.onAssistantRes(1, 1001);

        // State 2 skips handleFlow; otherwise pendingRestart chooses login over config info.
        if (assistantState != 2) {
            boolean acReconnect = pendingRestart;
            handleFlow(acReconnect);
        }

        // On a first login that has an account and start mode 1, 2, 4, 5 or 8, the start signal
        // waits 2000 ms; every other case signals at once.
        if (appSub.isFirstLogin() && appSub.getGameAccountInfo() != null) {
            int startmode = appSub.getStartMode();
            if (startmode == 1 || startmode == 2 || startmode == 8 || startmode == 4 || startmode == 5) {
                HandlerHelper.getInstance().postDelayed(this.sf, 2000L);
            } else {
                onConnectionStarted();
            }
        } else {
            onConnectionStarted();
        }
    }

    /**
     * The login branch passes an auto flag of false, so loginWithAccounts computes a reconnect
     * flag of true and sends the current account as type 4.
     */
    public void handleFlow(boolean reLogin) {
        if (reLogin) {
            startAccountLogin(false);
        } else {
            sendConfigInfo();
        }
    }

    /**
     * A null account sends nothing. The type is 4 on reconnect and 1 otherwise, and startMode
     * is used in both the payload and the handler.
     */
    private void sendAccountInfo(GameAccountInfo gameAccountInfo, boolean autoGAccountReconnectFlag, int startMode) {
        if (gameAccountInfo == null) {
            return;
        }
        // The handler mode stays 1 for both payload types.
        TypeAccountData typeAccountData = new TypeAccountData(autoGAccountReconnectFlag ? 4 : 1, startMode, appSub.getDesktopBg(), gameAccountInfo);
        String s = new GsonBuilder().disableHtmlEscaping().create().toJson(typeAccountData);
        GSLog.info("account INFO 000 : startmode = " + startMode);
        String encryptAES = EncryptUtil.encryptAES(s, "type_drive_secret");

        new AccountRequest(appSub.getHost(), appSub.getToolPort(), encryptAES, new GameAccountHandler(
                this.activity,
                this.listener,
                1,
                startMode,
                appSub.getDesktopBg(),
                this
        ).withFlag(false).withAccount(appSub.getHost(), appSub.getToolPort(), gameAccountInfo)).execute();
    }

    public void loginWithAccounts(boolean autoGAccountLoginFlag) {
        // Reads and adjusts appSub on the main thread.
        HandlerHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<GameAccountInfo> configInfos = appSub.getGameAccountInfos();
                GameAccountInfo currentGameAccountInfo = appSub.getGameAccountInfo();
                int startMode = appSub.getStartMode();
                if (currentGameAccountInfo != null) {
                    // Start mode 10 forces both Steam argument fields to non-null strings. Other
                    // modes set them to null, which Gson omits by default, so they drop out of the
                    // payload.
                    if (currentGameAccountInfo.getStartmode() == 10) {
                        currentGameAccountInfo.setSteamArgs(TextUtils.isEmpty(currentGameAccountInfo.getSteamArgs()) ? "" : currentGameAccountInfo.getSteamArgs());
                        currentGameAccountInfo.setSteamGameArgs(TextUtils.isEmpty(currentGameAccountInfo.getSteamGameArgs()) ? "" : currentGameAccountInfo.getSteamGameArgs());
                    } else {
                        currentGameAccountInfo.setSteamArgs(null);
                        currentGameAccountInfo.setSteamGameArgs(null);
                    }
                }

                // Start mode -1 or 0 with the auto flag sends the account list as type 0 when the
                // list is non-empty or a current account exists; otherwise sendAccountList sends
                // an empty type 0 request. Without the auto flag, these modes fall through to
                // sendAccountInfo.
                if (startMode == -1 || startMode == 0) {
                    if (autoGAccountLoginFlag) {
                        if ((configInfos != null && configInfos.size() != 0) || currentGameAccountInfo != null) {
                            // With a current account, the handler gets flag true and that account;
                            // without one, only the non-empty list is sent and the handler gets
                            // flag false.
                            if (currentGameAccountInfo != null) {
                                TypeAccountData typeAccountData = new TypeAccountData(0, startMode, appSub.getDesktopBg(), configInfos);
                                String s = new GsonBuilder().disableHtmlEscaping().create().toJson(typeAccountData);

                                GSLog.info("account INFO 0 : startmode = " + startMode);

                                new AccountRequest(
                                        appSub.getHost(),
                                        appSub.getToolPort(),
                                        EncryptUtil.encryptAES(s, "type_drive_secret"),
                                        new GameAccountHandler(activity, listener, 0, startMode, appSub.getDesktopBg(), GameAssistantController.this).withFlag(true).withAccount(appSub.getHost(), appSub.getToolPort(), currentGameAccountInfo)
                                ).execute();
                                return;
                            } else {
                                TypeAccountData typeAccountData = new TypeAccountData(0, startMode, appSub.getDesktopBg(), configInfos);
                                String s = new GsonBuilder().disableHtmlEscaping().create().toJson(typeAccountData);

                                GSLog.info("account INFO 00 : startmode = " + startMode);

                                new AccountRequest(
                                        appSub.getHost(),
                                        appSub.getToolPort(),
                                        EncryptUtil.encryptAES(s, "type_drive_secret"),
                                        new GameAccountHandler(activity, listener, 0, startMode, appSub.getDesktopBg(), GameAssistantController.this).withFlag(false)
                                ).execute();
                                return;
                            }
                        }
                        sendAccountList(startMode);
                        return;

                    }

                }

                // Both branches compute the same reconnect flag and call sendAccountInfo, and the
                // second only logs the account first. The flag is false only on a first login with
                // the auto flag, which gives type 1; otherwise the type is 4.
                if (startMode != 1 && startMode != 2 && startMode != 8 && startMode != 4 && startMode != 5) {
                    GameAssistantController gameAssistantController = GameAssistantController.this;
                    boolean reconnectFlag;
                    if (appSub.isFirstLogin() && autoGAccountLoginFlag) {
                        reconnectFlag = false;
                    } else {
                        reconnectFlag = true;
                    }
                    gameAssistantController.sendAccountInfo(currentGameAccountInfo, reconnectFlag, startMode);
                } else {
                    GSLog.info("account startmode = " + startMode + " , " + GsonUtil.ToJsonString(currentGameAccountInfo));
                    GameAssistantController gameAssistantController = GameAssistantController.this;
                    boolean reconnectFlag;
                    if (appSub.isFirstLogin() && autoGAccountLoginFlag) {
                        reconnectFlag = false;
                    } else {
                        reconnectFlag = true;
                    }
                    gameAssistantController.sendAccountInfo(currentGameAccountInfo, reconnectFlag, startMode);

                }
            }
        });
    }
}
