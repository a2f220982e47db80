/*
 * Keeps a WebSocket control channel to a streaming server and runs a staged handshake over it:
 * open, then "conn", "initStateSync", "resolutionListGet" and "resolutionConfirm", each sent only
 * after the previous reply carries result 200. The stage field records how far the handshake got,
 * so when the listener sees a close or failure, setErrorCodeFromStage can turn it into an error
 * code before reconnect takes over. Once the socket opens, a daemon timer sends heartbeats and
 * calls reconnect when replies stop. Callers set the ConnectionCallback before connect, and
 * disconnect sets a flag that blocks reconnects until the next connect.
 */
package com.lornelia.games.communication.dlstream.rstp;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.ResourceUtil;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.communication.dlstream.StreamConfiguration;
import com.lornelia.games.communication.dlstream.report.StatsReporter;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspClipboardReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspCommonReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspNegotiateReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRes;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes;
import com.lornelia.gamestream.core.bean.event.ForceDisconnectEvent;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.utils.LogToFile;
import com.lornelia.gamestream.core.utils.NetIpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

public class RtspConnection {

    /**
     * Stage numbers run 1 to 6 in handshake order; notifyStatus reports the current one, and
     * setErrorCodeFromStage maps each to its own error code.
     */
    public static final int STAGE_CONNECT = 1;
    public static final int STAGE_REQUEST = STAGE_CONNECT + 1;
    public static final int STAGE_NEGOTIATE = STAGE_REQUEST + 1;

    public static final int STAGE_RESOLUTION_LIST = STAGE_NEGOTIATE + 1;
    public static final int STAGE_RESOLUTION_CONFIRM = STAGE_RESOLUTION_LIST + 1;
    public static final int STAGE_COMPLETE = STAGE_RESOLUTION_CONFIRM + 1;


    /**
     * Result value a server reply must carry for the handshake to move to its next step.
     */
    private static final int SUCCESS_CODE = 200;

    private StreamConfiguration config;

    public static final int RECONNECT_DELAY_MS = 1000;

    /**
     * With HEARTBEAT_TIMEOUT_SEC at 15, three send periods of 5 seconds may pass without a
     * heartbeat reply before the task calls reconnect.
     */
    private static final int HEARTBEAT_INTERVAL_MS = 5 * 1000;
    private Date startDate;
    /**
     * Period of the repeating reconnect task; its first run is scheduled with no delay.
     */
    private static final int RECONNECT_INTERVAL_MS = 1000;
    private Timer heartbeatTimer;
    private Timer reconnectTimer;
    /**
     * Set by disconnect and cleared by connect; while true, reconnect returns at once.
     */
    private boolean doDisconnect;// 是否主动关闭连接
    private TimerTask heartbeatTask;
    private TimerTask reconnectTask;

    /**
     * Used only in onClosing, to report close code 1005.
     */
    private StatsReporter statsReporter = new StatsReporter();
    /**
     * Wall-clock time of the last heartbeat reply, or of the last startHeartbeat call; the
     * heartbeat task measures the timeout from it.
     */
    private long lastHeartbeatTime;
    private static final int HEARTBEAT_TIMEOUT_SEC = 15;
    private GStreamAppSub appSub;
    /**
     * Recomputed on every conn request; when true, initStateSync asks for video code 2 whatever
     * the HEVC support.
     */
    private boolean multiEnabled = false;
    private boolean enabled = true;

    private static final String TAG = "RtspConnection ";

    /**
     * Replaced by openSocket and set to null by closeSocket; sendMessage drops messages while it
     * is null.
     */
    private volatile WebSocket webSocket;
    /**
     * Full URL including the session key; log lines use a masked copy instead.
     */
    private String host;
    /**
     * Null until a resolutionConfirm reply succeeds, so before that the heartbeat task passes null
     * to sendMessage, which sends nothing.
     */
    private String heartbeatJson;
    /**
     * Set from the stage or from a failed reply; the reconnect task overwrites it with 1014 just
     * before passing it to onError.
     */
    private int errorCode;

    private int stage;
    private ConnectionCallback callback;

    /**
     * Starts at 0 and is replaced from each successful handshake reply; sendCommand, sendClipboard
     * and the heartbeat request all carry the value current at send time.
     */
    private int clientId;

    private WebSocketListener listener;
    private boolean connecting;// 是否正在连接
    private boolean connected;// 是否已经连接

    /**
     * Taken from the conn reply; if it is empty the handshake stops there, otherwise it is handed
     * to onConnected.
     */
    private volatile String sessionId;

    /**
     * Built anew on each connect; its client id is filled in only when resolutionConfirm succeeds.
     */
    private RtspCommonReq heartbeatReq;

    private int reconnectReason;

    /**
     * Start of the current status interval; notifyStatus reports the time elapsed since it and
     * then resets it.
     */
    private long connectTimestamp;

    /**
     * onMessage moves 3 to 1 when wifi is back and, in the same call, 1 to 2 with a reconnect, so
     * each return to wifi after a non-wifi message triggers one reconnect; from 0, wifi messages
     * change nothing.
     */
    private int networkState = 0;  // 0:初始 1:非wifi后恢复wifi 2:恢复wifi后已触发重连 3:非wifi
    /**
     * Static, so every instance shares the activity last passed to setActivity.
     */
    public static Activity currentActivity;

    /**
     * Stage is set before sending, so a close while waiting for the reply maps to 1008; the
     * configured width and height go out as val1 and val2.
     */
    private void requestResolutionConfirm() {
        stage = STAGE_RESOLUTION_CONFIRM;
        // 确认分辩率
        sendCommand("resolutionConfirm", config.getWidth(), config.getHeight());
    }

    /**
     * Turns the stage reached into an error code for onClosed, onFailure and the wifi-return path;
     * e.g. a socket that fails before onOpen leaves STAGE_CONNECT and gives 1001, while a stage
     * outside 1..6, such as the initial 0, gives 1012.
     */
    private void setErrorCodeFromStage() {
        GSLog.info("-doSetErrorCode-> mCurrentStage = " + stage);
        switch (stage) {
            case STAGE_CONNECT:
                errorCode = 1001;
                break;
            case STAGE_REQUEST:
                errorCode = 1002;
                break;
            case STAGE_NEGOTIATE:
                errorCode = 1004;
                break;
            case STAGE_RESOLUTION_LIST:
                errorCode = 1006;
                break;
            case STAGE_RESOLUTION_CONFIRM:
                errorCode = 1008;
                break;
            case STAGE_COMPLETE:
                errorCode = 1015;
                break;
            default:
                errorCode = 1012;
                break;
        }
    }

    /**
     * Cancels any running heartbeat first so only one timer exists, and resets lastHeartbeatTime
     * so the 15-second timeout is counted from now rather than from a previous connection.
     */
    private synchronized void startHeartbeat() {
        cancelHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                GSLog.info("send heartbeat");
                // E.g. last reply at t=0 and a run at t=15,005 ms: 15,005 > 15,000, so the task
                // sets 1013 and reconnects instead of sending; reconnect cancels this very timer,
                // and the current run still completes.
                if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT_SEC * 1000) {
                    GSLog.info("HeartBeat timeout ");
                    errorCode = 1013;
                    GSLog.info("RtspConnection conn conn Rtsp里触发重连回调9");
                    reconnect();
                } else {
                    // Before the handshake completes heartbeatJson is null, so nothing is sent; if
                    // no heartbeat reply arrives by then, the timeout above fires after 15
                    // seconds.
                    sendMessage(heartbeatJson);
                }
            }
        };
        // Daemon timer so the heartbeat thread does not keep the process alive; the first run is
        // immediate because the delay is 0.
        heartbeatTimer = new Timer(true);
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer.schedule(heartbeatTask, 0, HEARTBEAT_INTERVAL_MS);
    }

    /**
     * Builds a new client on every call with 2-second timeouts and retryOnConnectionFailure off,
     * so a failed attempt is not retried by the client but reported to the listener, whose
     * handlers call reconnect. The listener must already be assigned, since newWebSocket receives
     * it at once.
     */
    private void openSocket() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();//构建OkHttpClient对象
        GSLog.info("conn conn gamestream-common-c111 socket 打开链接");
        webSocket = okHttpClient.newWebSocket(
                new Request.Builder().url(host).build(), listener);
    }

    /**
     * Cancels and nulls both the task and the timer, so repeated calls do nothing and
     * startHeartbeat can build fresh ones.
     */
    private void cancelHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Called from onOpen, so a successful open stops the repeating reconnect task, and from
     * disconnect and reconnect.
     */
    private synchronized void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * After disconnect this returns without doing anything. Otherwise it stops the heartbeat,
     * replaces any pending reconnect task so only one repeats, and cancels the socket before
     * scheduling.
     */
    private synchronized void reconnect() {
        if (doDisconnect) {
            GSLog.info("RtspConnection conn conn Rtsp里触发重连 return doDisconnect = " + doDisconnect);
            return;
        }
        cancelHeartbeat();
        cancelReconnect();
        closeSocket("Anormalclosure");
        // Each run, every second until cancelReconnect, cancels any socket, reports 1014 through
        // onError, resets the stage and status timer and sends the connecting status; it does not
        // open a socket itself.
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                closeSocket("Anormalclosure");
                GSLog.info("RtspConnection in doReconnect closeSocket----------");
                errorCode = 1014;
                if (callback != null) {
                    GSLog.info("RtspConnection conn conn Rtsp里触发重连回调");
                    callback.onError(errorCode);
                }
                connectTimestamp = System.currentTimeMillis();
                // Reset so a failure on the next attempt maps to 1001 instead of the stage the old
                // connection had reached.
                stage = STAGE_CONNECT;
                GSLog.info("RtspConnection in doReconnect closeSocket++++++++++");
                notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connect")));
            }
        };
        reconnectTimer = new Timer(true);
        reconnectTimer.schedule(reconnectTask, 0, RECONNECT_INTERVAL_MS);
    }

    /**
     * First message after onOpen; stage moves to STAGE_REQUEST so a close now maps to 1002.
     */
    private void sendConnRequest() {
        stage = STAGE_REQUEST;
        GSLog.info(TAG + "doRtsp0 ");
        LogToFile.d(TAG, "doRtsp0 ");
        RtspReq rtspReq = new RtspReq();
        rtspReq.setClientChannel("tt");
        rtspReq.setClientId(clientId);
        rtspReq.setClientType(1);
        rtspReq.setCpboardShare(0);
        rtspReq.setMultiVersion(1);
        rtspReq.setClientVersion(1);
        rtspReq.setType("conn");

        // Cleared first so a value from an earlier connection does not carry over when appSub has
        // no multi-room data.
        multiEnabled = false;
        if (appSub != null && appSub.getMultiRoomBean() != null) {
            GSLog.info(TAG + " doRtsp11 setAllowMultiConn " + appSub.getMultiRoomBean().getAllowMulticonn());
            rtspReq.setMulti(appSub.getMultiRoomBean().getMultiBean());
            rtspReq.setAllowMultiConn(appSub.getMultiRoomBean().getAllowMulticonn());
        } else {
            GSLog.info(TAG + " doRtsp22 setAllowMultiConn 0 ");
            rtspReq.setAllowMultiConn(0);
        }
        // Read back from the request so both branches are covered: e.g. getAllowMulticonn() of 1
        // sets multiEnabled, and the else branch's 0 leaves it false.
        if (rtspReq.getAllowMultiConn() != 0) {
            multiEnabled = true;
        }
        sendMessage(GsonUtil.getGson().toJson(rtspReq));
        GSLog.info(TAG + "doRtsp1 mEnableAllowMulti = " + multiEnabled);
        LogToFile.d(TAG, "doRtsp1 ");
    }

    /**
     * Stage 4 is set before sending so a close while waiting maps to 1006; the request carries no
     * values.
     */
    private void requestResolutionList() {
        stage = STAGE_RESOLUTION_LIST;
        // 分辨率列表
        sendCommand("resolutionListGet", 0, 0);
    }

    /**
     * Sends connReset with the current client id and leaves the stage unchanged.
     */
    public void resetConnection() {
        sendCommand("connReset", 0, 0);
    }


    /**
     * Room requests are serialized and sent as they are; replies of these types come back whole
     * through onServerMessage.
     */
    public void forgoControl() {
        RtspRoomReq.ForgoControl forgoControl = new RtspRoomReq.ForgoControl();
        sendMessage(GsonUtil.getGson().toJson(forgoControl));
    }

    /**
     * Reflects the last conn request sent, not a server reply.
     */
    public boolean isAllowMulti() {
        return multiEnabled;
    }

    /**
     * The relay flag on the local room data is set right after sending, without waiting for a
     * reply; stopRelay clears it the same way.
     */
    public void startRelay() {
        RtspRoomReq.StartRelay startRelay = new RtspRoomReq.StartRelay();
        sendMessage(GsonUtil.getGson().toJson(startRelay));
        setRelay(true);
    }

    public void stopRelay() {
        RtspRoomReq.StopRelay stopRelay = new RtspRoomReq.StopRelay();
        sendMessage(GsonUtil.getGson().toJson(stopRelay));
        setRelay(false);
    }

    public void updateRoom() {
        RtspRoomReq.UpdateRoom updateRoom = new RtspRoomReq.UpdateRoom();
        sendMessage(GsonUtil.getGson().toJson(updateRoom));
    }

    /**
     * Stage 3 is set first so a close while waiting maps to 1004. The bitrate is divided by 1000
     * with integer division, e.g. 8,000,000 gives 8000 and 1500 gives 1.
     */
    private void sendInitStateSync(int clientId) {
        stage = STAGE_NEGOTIATE;
        RtspNegotiateReq rtspNegoReq = new RtspNegotiateReq();
        rtspNegoReq.setAudioChannels(1);
        rtspNegoReq.setBitrate(config.getBitrate() / 1000);
        rtspNegoReq.setCapslock(0);
        rtspNegoReq.setNumlock(0);
        rtspNegoReq.setFps(config.getRefreshRate());
        rtspNegoReq.setClientId(clientId);
        // HEVC supported and multi off gives 3; HEVC unsupported or multi on gives 2.
        rtspNegoReq.setVideoCode(!config.isSupportsHevc() || multiEnabled ? 2 : 3);
        rtspNegoReq.setSampleRate(1);
        rtspNegoReq.setEncodeWidth(config.getWidth());
        rtspNegoReq.setEncodeHeight(config.getHeight());
        rtspNegoReq.setType("initStateSync");
        rtspNegoReq.setModel(config.getVideoFormat());
        sendMessage(GsonUtil.getGson().toJson(rtspNegoReq));
    }

    /**
     * connClose is handed to the socket before disconnect cancels it and nulls webSocket; the
     * other way round, sendMessage would find no socket and skip it.
     */
    public void sendConnClose() {
        sendCommand("connClose", 0, 0);
        disconnect();
    }

    public void requestIdr() {
        GSLog.info("-doRequestIdr-> ");
        sendCommand("iFrameReq", 0, 0);
    }

    /**
     * cancel releases the socket at once without a close handshake; nulling the field makes later
     * sends no-ops until openSocket runs again.
     */
    private void closeSocket(String reason) {
        if (webSocket != null) {
            GSLog.info("conn conn gamestream-common-c111 主动closeSocket");
            webSocket.cancel();
            webSocket = null;
        }
    }

    /**
     * Any message whose text contains "heartbeat" stays out of the file log, not only heartbeat
     * requests. Null, empty, or no socket means the message is dropped silently; the send result
     * is only logged.
     */
    private void sendMessage(String message) {
        if (!TextUtils.isEmpty(message) && !message.contains("heartbeat")) {
            LogToFile.d(TAG, "sendMessage " + message);
        }
        if (webSocket != null && !TextUtils.isEmpty(message)) {
            boolean sendResult = webSocket.send(message);
            GSLog.info(TAG + "sendMessage " + message + " ,ret = " + sendResult);
        }
    }

    /**
     * Ignored while a connection is open or being opened. configuration and appsub must not be
     * null, since their toString is called below. The listener is built before openSocket, and the
     * stage is set after it.
     */
    public void connect(String addressHost, int port, String sessionKey, StreamConfiguration configuration, final GStreamAppSub appsub) {
        GSLog.info("RtspConnection conn conn connect " + addressHost);
        if (connected || connecting) {
            GSLog.info("RtspConnection conn conn 状态判断： connected = " + connected + " ,connecting = " + connecting);
            return;
        }

        this.config = configuration;
        this.appSub = appsub;
        host = String.format(Locale.ENGLISH, "ws://%s:%d/?sessionKey=%s", addressHost, port, sessionKey);
        // 日志中不输出sessionKey
        String maskedHost = String.format(Locale.ENGLISH, "ws://%s:%d/?sessionKey=***", addressHost, port);
        LogToFile.d(TAG, "mHost " + maskedHost);
        connectTimestamp = System.currentTimeMillis();
        notifyStatus("mHost = " + host);
        GSLog.info(TAG + "-connect -> mHost " + maskedHost);
        GSLog.info("RtspConnection" + " conn conn connect host: " + addressHost);
        GSLog.info("RtspConnection" + " configuration: " + configuration.toString());
        GSLog.info("RtspConnection" + " GStreamAppSub: " + appsub.toString());
        // 心跳
        heartbeatReq = new RtspCommonReq();
        heartbeatReq.setType("heartbeat");

        // Cleared so reconnect works again after an earlier disconnect.
        doDisconnect = false;
        connecting = true;
        GSLog.info(TAG + "conn conn connecting = " + connecting);

        listener = new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                GSLog.info(TAG + "conn conn onClosed " + code + " reason " + reason);
                LogToFile.d(TAG, "onClosed " + code + " reason " + reason);
                connecting = false;
                connected = false;
                setErrorCodeFromStage();
                GSLog.info("RtspConnection conn conn Rtsp里触发重连回调7");
                reconnect();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                connecting = false;
                connected = false;
                GSLog.info(TAG + "conn conn onClosing " + code + " reason " + reason);
                LogToFile.d(TAG, "onClosing " + code + " reason " + reason);

                if (code == 1005) {
                    statsReporter.report("failure",
                            "HeavyConnectionFailure", code + "");
                }

                reconnect();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                GSLog.info(TAG + "onFailure " + t.getMessage() + " reason " + response);
                LogToFile.d(TAG, "onFailure " + t.getMessage() + " reason " + response);
                // 连接失败
                connecting = false;
                connected = false;
                setErrorCodeFromStage();
                GSLog.info("RtspConnection conn conn Rtsp里触发重连回调8");
                reconnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                GSLog.info("RtspConnection conn conn onMessage " + text);

                boolean wifi = NetIpUtils.isWifi(AppInfo.getContext());
                if (wifi && networkState == 3) {
                    networkState = 1;  // 非wifi之后恢复wifi连接
                } else if (!wifi) {
                    networkState = 3; // 非wifi
                }

                if (networkState == 1 && wifi) {
                    networkState = 2; // wifi恢复之后收到消息
                    connecting = false;
                    connected = false;
                    setErrorCodeFromStage();
                    reconnect();
                }

                if (!TextUtils.isEmpty(text) && !text.contains("heartbeat"))
                    LogToFile.d(TAG, "onMessage " + text);
                // Text that fails to parse, or parses to null, leaves responseType empty, which
                // falls to the default branch and is ignored.
                String responseType = "";
                RtspRes rtspRes = null;
                try {
                    rtspRes = GsonUtil.getGson().fromJson(text, RtspRes.class);
                    responseType = rtspRes != null ? rtspRes.getType() : "";
                } catch (Exception ignored) {
                }

                // Room and control events go to the callback as raw text; handshake replies move
                // to the next step on 200, or set a step-specific code and reconnect.
                switch (responseType) {
                    case "anchorOffline":
                    case "anchorOnline":
                    case "processControl":
                    case "applyControl":
                    case "retractControl":
                    case "forgoControl":
                    case "updateRoom":
                    case "startRelay":
                    case "stopRelay":
                    case "destroyRoom":
                        if (callback != null)
                            callback.onServerMessage(text);
                        break;
                    case "conn":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            // The text is parsed a second time; sendInitStateSync takes its client
                            // id from this copy.
                            RtspRes conRes = GsonUtil.getGson().fromJson(text, RtspRes.class);
                            clientId = rtspRes.getClientId();
                            if (callback != null)
                                callback.onClientIdAssigned(clientId);
                            sessionId = rtspRes.getSessionId();
                            GSLog.info("conn conn gamestream-common-c111 conn返回sessionId = " + sessionId);
                            // With no session id the handshake stops at STAGE_REQUEST; heartbeats
                            // are not sent yet, so unless the server sends one, the 15-second
                            // timeout later forces a reconnect.
                            if (TextUtils.isEmpty(sessionId))
                                return;
                            notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connection")));
                            sendInitStateSync(conRes.getClientId());
                        } else {
                            errorCode = 1003;
                            GSLog.info("RtspConnection conn conn Rtsp里触发重连回调1");
                            reconnect();
                        }
                        break;
                    case "initStateSync":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            clientId = rtspRes.getClientId();
                            notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connection_rtsp_req")));
                            requestResolutionList();
                        } else {
                            errorCode = 1005;
                            GSLog.info("RtspConnection conn conn Rtsp里触发重连回调2");
                            reconnect();
                        }
                        break;
                    case "resolutionListGet":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            clientId = rtspRes.getClientId();
                            notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connection_rtsp_resolution_req")));
                            requestResolutionConfirm();
                        } else {
                            errorCode = 1007;
                            GSLog.info("RtspConnection conn conn Rtsp里触发重连回调3");
                            reconnect();
                        }
                        break;
                    // On success the heartbeat JSON is built with the final client id, which turns
                    // on real heartbeats; onConnected runs before the stage becomes
                    // STAGE_COMPLETE.
                    case "resolutionConfirm":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            clientId = rtspRes.getClientId();
                            heartbeatReq.setClientId(clientId);
                            heartbeatJson = GsonUtil.getGson().toJson(heartbeatReq);
                            notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connection_rtsp_resolution_confirm")));
                            if (callback != null) {
                                GSLog.info("conn conn gamestream-common-c111 connected sessionId = " + sessionId);
                                callback.onConnected(sessionId);
                            }
                            stage = STAGE_COMPLETE;
                            notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connection_rtsp_complete")));
                        } else {
                            errorCode = 1009;
                            GSLog.info("RtspConnection conn conn Rtsp里触发重连回调4");
                            reconnect();
                        }
                        break;
                    case "peripheralStateChange":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            GSLog.info("-RTSP_REQ_TYPE_PERIPHERAL_STAGE_CHANGE--> ");
                        }
                        break;
                    // A forced close (force 1) posts ForceDisconnectEvent and does not reconnect
                    // here, leaving the socket and heartbeat running; any other serverClose sets
                    // 1010 or 1011 and reconnects.
                    case "serverClose":
                        if (rtspRes.getResult() == SUCCESS_CODE) {
                            GSLog.info("---> serverClose");
                            if (rtspRes.getForce() == 1) {
                                errorCode = 1016;
                                EventBus.getDefault().post(new ForceDisconnectEvent());
                            } else {
                                errorCode = 1010;
                                GSLog.info("RtspConnection conn conn Rtsp里触发重连回调5");
                                reconnect();
                            }
                        } else {
                            errorCode = 1011;
                            GSLog.info("RtspConnection conn conn Rtsp里触发重连回调6");
                            reconnect();
                        }
                        break;
                    // Besides startHeartbeat, this is the only place that updates
                    // lastHeartbeatTime, and so the only thing that holds off the timeout.
                    case "heartbeat":
                        // 更新心跳时间
                        lastHeartbeatTime = System.currentTimeMillis();
                        GSLog.info("OnMessage heartbeat-------------");
                        break;
                    // Bitrate-change replies and unknown types are ignored.
                    case "birateChange":
                    default:
                        break;
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                connectTimestamp = System.currentTimeMillis();
                connected = true;
                connecting = false;
                cancelReconnect();
                startHeartbeat();
                GSLog.info(TAG + "conn conn onOpen");
                LogToFile.d(TAG, "onOpen");
                sendConnRequest();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                GSLog.info(TAG + "onMessage " + bytes);
            }
        };

        // Stage is set after openSocket returns; until then, a failure reported by the listener
        // maps the previous stage value.
        connectTimestamp = System.currentTimeMillis();
        openSocket();
        stage = STAGE_CONNECT;
        notifyStatus(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_connect")));
    }

    public void sendMouseTypeChange(int val) {
        sendCommand("mouseTypeChange", val, 0);
    }

    /**
     * The flag is set before the socket is cancelled, so a reconnect triggered by listener
     * callbacks after the cancel returns early.
     */
    public void disconnect() {
        GSLog.info("-disConnect-> ");
        // 主动断开连接
        doDisconnect = true;
        // 关闭连接
        closeSocket("Anormalclosure");
        // 取消重连
        cancelReconnect();
        // 取消心跳
        cancelHeartbeat();
    }

    public void sendCursorTypeChange() {
        sendCommand("cursorTypeChange", 0, 0);
    }

    /**
     * takeTime is the time since the previous status, e.g. a status 1,200 ms after the last gives
     * 1200, and the timestamp is then reset. Without a callback, nothing is reported and the
     * timestamp is not reset.
     */
    private void notifyStatus(String status) {
        if (callback != null) {
            callback.onStatus(status, stage, (int) (System.currentTimeMillis() - connectTimestamp));
            GSLog.info(TAG + "-----------mConnectTimestamp:" + connectTimestamp);
            GSLog.info(TAG + "-----------mConnectTimestamp:" + (System.currentTimeMillis() - connectTimestamp));
            connectTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Carries the client id current at call time, which is 0 before any conn reply has been
     * received.
     */
    public void sendClipboard(String content) {
        RtspClipboardReq req = new RtspClipboardReq();
        req.setClientId(clientId);
        req.setData(content);
        req.setType("cpboard");
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    public void sendPeripheralState(int val1, int val2) {
        sendCommand("peripheralStateChange", val1, val2);
    }

    public void sendBitrateChange(int val) {
        sendCommand("birateChange", val, 0);
    }

    /**
     * Every RtspCommonReq command goes through here with the current client id; unused values are
     * sent as 0.
     */
    private void sendCommand(String type, int val1, int val2) {
        RtspCommonReq req = new RtspCommonReq();
        req.setClientId(clientId);
        req.setType(type);
        req.setVal1(val1);
        req.setVal2(val2);
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * May be null; every callback call in this class checks for null first.
     */
    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void destroyRoom(String sessionKey, String openId) {
        RtspRoomReq.DestroyRoom destroyRoom = new RtspRoomReq.DestroyRoom(sessionKey, openId);
        sendMessage(GsonUtil.getGson().toJson(destroyRoom));
    }

    /**
     * Does nothing unless every link from appSub down to the room is present.
     */
    private void setRelay(boolean relay) {
        if (appSub != null && appSub.getMultiRoomBean() != null && appSub.getMultiRoomBean().getMultiBean() != null && appSub.getMultiRoomBean().getMultiBean().getRoom() != null) {
            appSub.getMultiRoomBean().getMultiBean().getRoom().setIsRelay(relay);
            appSub.getMultiRoomBean().getMultiBean().getRoom().setIsRelay(relay);
        }
    }

    public void applyControl() {
        RtspRoomReq.ApplyControl applyControl = new RtspRoomReq.ApplyControl();
        sendMessage(GsonUtil.getGson().toJson(applyControl));
    }

    public void processControl(int action, int controlStatus, String openId) {
        RtspRoomReq.ProcessControl processControl = new RtspRoomReq.ProcessControl(action, controlStatus, openId);
        sendMessage(GsonUtil.getGson().toJson(processControl));
    }


    public void retractControl(List<RtspRoomRes.ClientId> openId) {
        RtspRoomReq.RetractControl retractControl = new RtspRoomReq.RetractControl(openId);
        sendMessage(GsonUtil.getGson().toJson(retractControl));
    }

    /**
     * Events from the connection; in this class they are invoked on the OkHttp listener or timer
     * threads.
     */
    public interface ConnectionCallback {

        /**
         * Called on a successful conn reply, before the session id is checked.
         */
        void onClientIdAssigned(int clientId);

        void onServerMessage(String body);

        /**
         * takeTime is milliseconds since the previous status, cast to int.
         */
        void onStatus(String status, int stage, int takeTime);

        /**
         * In this class it is invoked only from the reconnect task, with 1014.
         */
        void onError(int code);

        /**
         * Called once resolutionConfirm succeeds, with the session id from the conn reply.
         */
        void onConnected(String sessionid);

        void onCode(int code);
    }
}
