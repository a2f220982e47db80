/*
 * Runs the signalling side of a remote game-streaming session. A websocket receives server pushes,
 * while the handshake, SDP answer, ICE candidates, resolution, frame-rate and bitrate requests go
 * out through apiClient, and remote SDP and candidates are handed to PeerConnectionHelper. connect
 * stores the session and sets the connecting flag, then calls openWebSocket, which starts the
 * handshake resend timer, builds apiClient once, creates the peer connection if absent and opens
 * the socket; onOpen starts the heartbeat and sends the first handshake. onConnectSuccess switches
 * to a 15 s heartbeat and stops the resends, while exitLocal and closeConnection stop the timers,
 * the peer, the socket and the registration. The connecting/connected flags, currentStage,
 * errorCode and the timer fields are shared by caller threads, daemon timer threads and okhttp
 * callback threads.
 */
package com.evvovia.games.communication.dlstream.rstp;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.components.AppInfo;
import com.evvovia.games.communication.dlstream.StreamConfig;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspClipboardReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspCommonReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspNegotiateReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomReq;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.evvovia.gamestream.core.binding.helper.DlHttpClient;
import com.evvovia.gamestream.core.binding.helper.PeerConnectionHelper;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.lornelia.gamestream.core.utils.LogToFile;

import app.resources.ResourceIds;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class RtspConnection {


    private static final String LOG_TAG = "TAG:devuser:RtspConn";
    /**
     * Stage values kept in currentStage and passed to onStageReport; setErrorCode turns stages 1
     * to 6 into error codes 1001, 1002, 1004, 1006, 1008 and 1015.
     */
    public static final int STAGE_CONNECT = 1;
    public static final int STAGE_RTSP = 2;
    public static final int STAGE_NEGOTIATE = 3;
    public static final int STAGE_RESOLUTION_LIST = 4;
    public static final int STAGE_RESOLUTION_CONFIRM = 5;
    public static final int STAGE_SYNC = 6;
    public static final int RECONNECT_DELAY_MS = 1000;
    /**
     * Sent as the "version" field of every handshake request.
     */
    private static final int PROTOCOL_VERSION = 200;
    /**
     * Period of the daemon timer in startHeartbeat: one heartbeat or timeout check every 5000 ms.
     */
    private static final int HEARTBEAT_PERIOD_MS = 5000;
    /**
     * Period of the loop that startReconnect schedules; each run calls onReconnect once, so the
     * listener hears from it every 5 s until cancelTimeout.
     */
    private static final int RECONNECT_PERIOD_MS = 5000;

    /**
     * startHeartbeat compares the elapsed time against this value times 1000, so a gap over 15000
     * ms counts as a timeout.
     */
    private static final int HEARTBEAT_TIMEOUT_SEC = 15;
    public static final int DEFAULT_BITRATE_LEVEL = 10;
    /**
     * Each Timer/TimerTask pair is set by one start method and cleared by its cancel method;
     * startHeartbeat and startHeartbeatTimer share the heartbeat pair, so starting either stops
     * the other.
     */
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    private Timer reconnectTimer;//建立重连定时器
    private TimerTask reconnectTask;//定时任务类
    /**
     * Holds the periodic loop from startReconnect; onOpen, resetConnection, closeConnection and
     * startReconnect itself stop it through cancelTimeout.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Rebuilt on every startHeartbeatTimer call as {"cmd":"heart","data":{},"ext":{}} and sent as
     * text on each tick.
     */
    public JSONObject heartbeatMessage;//心跳消息
    /**
     * Overwritten on every sendEvent call; logTrace gets the object as a parameter, so each trace
     * request keeps the event it was built with.
     */
    public JSONObject eventMessage;//事件埋点消息
    /**
     * Body of the most recent apiClient request; each sender replaces it before filling it.
     */
    public JSONObject pendingRequest;
    /**
     * Response of the most recent apiClient request; sendSdp, sendCandidate and sendHandshake read
     * its code() right after the call.
     */
    public Response lastResponse;
    /**
     * Static, so setActivity on any instance changes the value seen by all instances.
     */
    public static Activity currentActivity;
    public IGamesListener gamesListener;
    /**
     * Default heartbeat period in seconds; resetConnection restores it.
     */
    private static final int HEARTBEAT_INTERVAL_SEC = 3;//心跳时间 秒
    /**
     * Heartbeat period used while the handshake is in progress; onOpen and sendHandshake set it.
     */
    private static final int CALLHEARTBEAT_INTERVAL_SEC = 1;//心跳时间 秒
    /**
     * Replaced with the formatted current time on each openWebSocket call; logTrace sends it with
     * the user id as trace_id.
     */
    public String traceId;//日志跟踪id
    /**
     * Both addresses are built by connect for status reports and logs; the socket itself is opened
     * on the URL chosen in openWebSocket from the session's environment and from_uuid.
     */
    private String wsHost;
    private String wsAddress;
    private GStreamAppSub streamSession;
    private RtspConnectionListener connectionListener;
    /**
     * Start of the current reporting interval; reportStatus reports the milliseconds since this
     * value and then moves it to now.
     */
    private long stageStartTime;
    private RtspCommonReq heartbeatReq;
    /**
     * Set when startHeartbeat schedules its task, so the first tick at 0 ms never counts as a
     * timeout.
     */
    private long lastHeartbeatTime;
    /**
     * Text that startHeartbeat resends on each tick; sendMessage drops it while it is null or
     * empty.
     */
    private String lastHeartbeat;
    private StreamConfig streamSettings;
    /**
     * Set by sendConnRequest from the multi-room bean; when true, sendInitStateSync always
     * requests video code 2.
     */
    private boolean allowMultiConn;
    private volatile String pendingMessage;
    /**
     * Cancels any running heartbeat, then runs at once and every 5000 ms on a daemon timer: a tick
     * resends lastHeartbeat, or, once more than 15000 ms have passed since lastHeartbeatTime, sets
     * error 1013 and starts the reconnect loop. With lastHeartbeatTime at 0 and no later update,
     * the ticks at 0, 5000, 10000 and 15000 ms send, since 15000 is not greater than 15000, and
     * the tick at 20000 ms reconnects.
     */
    private synchronized void startHeartbeat() {
        cancelHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                GSLog.info("send heartbeat");
                if (System.currentTimeMillis() - lastHeartbeatTime > HEARTBEAT_TIMEOUT_SEC * 1000) {
                    GSLog.info("HeartBeat timeout ");
                    // startReconnect's loop runs at once and sets 1014 before calling onReconnect,
                    // so the listener never receives 1013 from this path.
                    errorCode = 1013;
                    GSLog.info("TAG:devuser:RtspConnconn conn Rtsp里触发重连回调9");
                    startReconnect();
                } else {
                    sendMessage(lastHeartbeat);
                }
            }
        };
        // A daemon timer does not keep the process alive when only timer threads are left.
        heartbeatTimer = new Timer(true);


        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer.schedule(heartbeatTask, 0, HEARTBEAT_PERIOD_MS);
    }

    /**
     * Does nothing when no resend timer exists; cancelling the Timer as well as the task ends its
     * thread, and nulling both lets startReconnectTimer build fresh ones.
     */
    private synchronized void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (null != reconnectTimer) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Used by both heartbeat starters and by teardown, so whichever heartbeat is running stops; a
     * no-op when none is set.
     */
    private synchronized void cancelHeartbeat() {
        if (null != heartbeatTask) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (null != heartbeatTimer) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

    }

    /**
     * Stops the reconnect loop from startReconnect; a no-op when it is not running.
     */
    private synchronized void cancelTimeout() {
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Returns at once while doDisconnect is set. Otherwise stops the heartbeat and any earlier
     * loop, cancels the socket, and schedules a daemon task that runs at once and then every 5000
     * ms: each run cancels the socket again, sets error 1014, calls onReconnect and reports
     * STAGE_CONNECT. The loop keeps firing until cancelTimeout runs, for example when onOpen sees
     * a new socket.
     */
    private synchronized void startReconnect() {
        if (doDisconnect) {
            GSLog.info("TAG:devuser:RtspConnconn conn Rtsp里触发重连 return doDisconnect = " + doDisconnect);
            return;
        }
        cancelHeartbeat();
        cancelTimeout();
        closeSocket("Anormalclosure");
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                closeSocket("Anormalclosure");
                errorCode = 1014;
                if (null != connectionListener) {
                    GSLog.info("TAG:devuser:RtspConnconn conn Rtsp里触发重连回调");

                    connectionListener.onReconnect(errorCode);
                }
                //报告建立连接状态
                stageStartTime = System.currentTimeMillis();
                currentStage = STAGE_CONNECT;
                // The text is looked up by the resource name dl_connect through ResourceIds, so
                // that string resource must exist.
                reportStatus(AppInfo.getContext().getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_connect")));
            }
        };
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(timeoutTask, 0, RECONNECT_PERIOD_MS);
    }

    public int pendingState = 0;

    /**
     * Marks stage 4 so a failure now maps to error 1006; both command values are 0.
     */
    private void requestResolutionList() {
        currentStage = STAGE_RESOLUTION_LIST;
        sendCommon("resolutionListGet", 0, 0);
    }

    /**
     * Marks stage 5 so a failure maps to 1008; the configured width and height travel as val1 and
     * val2.
     */
    private void confirmResolution() {
        currentStage = STAGE_RESOLUTION_CONFIRM;
        sendCommon("resolutionConfirm",
                streamSettings.getWidth(), streamSettings.getHeight());
    }

    /**
     * Records the error for the stage reached; the codes skip numbers, e.g. stage 3 gives 1004 and
     * stage 6 gives 1015. Any other value, including 0 before connect first sets a stage, falls to
     * 1012.
     */
    private void setErrorCode() {
        GSLog.info("-doSetErrorCode-> mCurrentStage = " + currentStage);
        switch (currentStage) {
            case STAGE_CONNECT:
                errorCode = 1001;
                break;
            case STAGE_RTSP:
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
            case STAGE_SYNC:
                errorCode = 1015;
                break;
            default:
                errorCode = 1012;
        }
    }

    /**
     * Marks stage 2 and sends the "conn" request with fixed client fields. Multi-room data and its
     * allow flag are copied from the session's multi-room bean when one exists; otherwise the flag
     * is 0. Like every socket command, the message is dropped without notice when no socket is
     * open.
     */
    private void sendConnRequest() {
        currentStage = STAGE_RTSP;
        GSLog.info("TAG:devuser:RtspConndoRtsp0 ");
        LogToFile.d(LOG_TAG, "doRtsp0 ");
        RtspReq req = new RtspReq();
        req.setClientChannel("tt");
        req.setClientId(clientId);
        req.setClientType(1);
        req.setCpboardShare(0);
        req.setMultiVersion(1);
        req.setClientVersion(1);
        req.setType("conn");
        // Cleared first so a value from an earlier connection does not carry over when the bean is
        // now absent.
        allowMultiConn = false;
        if (null != streamSession && null != streamSession.getMultiRoomBean()) {
            GSLog.info("TAG:devuser:RtspConn doRtsp11 setAllowMultiConn " + streamSession.getMultiRoomBean().getAllowMulticonn());
            req.setMulti(streamSession.getMultiRoomBean().getMultiBean());
            req.setAllowMultiConn(streamSession.getMultiRoomBean().getAllowMulticonn());
        } else {
            GSLog.info("TAG:devuser:RtspConn doRtsp22 setAllowMultiConn 0 ");
            req.setAllowMultiConn(0);
        }
        // Any non-zero flag from the bean, not only 1, turns allowMultiConn on.
        if (req.getAllowMultiConn() != 0) {
            allowMultiConn = true;
        }
        sendMessage(GsonUtil.getGson().toJson(req));
        GSLog.info("TAG:devuser:RtspConndoRtsp1 mEnableAllowMulti = " + allowMultiConn);
        LogToFile.d(LOG_TAG, "doRtsp1 ");
    }

    /**
     * Marks stage 3 and sends initStateSync; the clientId parameter, not the field, is what goes
     * into the request.
     */
    private void sendInitStateSync(int clientId) {
        currentStage = STAGE_NEGOTIATE;
        RtspNegotiateReq req = new RtspNegotiateReq();
        req.setAudioChannels(1);
        // The bitrate field is streamSettings.getTimeout() divided by 1000 with integer division:
        // 5000 gives 5 and 999 gives 0.
        req.setBitrate(streamSettings.getTimeout() / 1000);
        req.setCapslock(0);
        req.setNumlock(0);
        req.setFps(streamSettings.getFrameRate());
        req.setClientId(clientId);
        // Parsed as (!isLocalCursor() || allowMultiConn) ? 2 : 3, so code 3 is sent only with a
        // local cursor and multi-connection off.
        req.setVideoCode(!streamSettings.isLocalCursor() || allowMultiConn ? 2 : 3);
        req.setSampleRate(1);
        req.setEncodeWidth(streamSettings.getWidth());
        req.setEncodeHeight(streamSettings.getHeight());
        req.setType("initStateSync");
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    /**
     * Builds and posts a change_fps request on a new thread so the caller never waits on the
     * network. apiClient is only created by openWebSocket, so this expects that call to have run;
     * JSON and I/O errors are only printed. pendingRequest points at the object before the thread
     * fills it.
     */
    public void changeFps(final int fps) {
        final JSONObject fpsRequest = new JSONObject();
        pendingRequest = fpsRequest;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fpsRequest.put("type", "change_fps");
                    fpsRequest.put("from", streamSession.getFrom_uuid());
                    fpsRequest.put("to", streamSession.getTo_uuid());
                    fpsRequest.put("fps", fps);
                    lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, fpsRequest, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();//启动新线程
    }


    /**
     * Room requests like this one go out as Gson-serialized JSON over the websocket, with no reply
     * awaited.
     */
    public void sendForgoControl() {
        RtspRoomReq.ForgoControl req = new RtspRoomReq.ForgoControl();
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    /**
     * Level last passed to changeBitrateLevel; isDefaultBitrate is true only while it still equals
     * 10.
     */
    public int bitrateLevel = DEFAULT_BITRATE_LEVEL;
    public int qualityLevel = 1;

    public boolean isDefaultBitrate() {
        return bitrateLevel == DEFAULT_BITRATE_LEVEL;
    }

    /**
     * Kilobits per second for the last level: 1 to 5 give 1000, 2000, 3000, 5000 and 8000, any
     * other level gives -1.
     */
    public int bitrateKbps;
    /**
     * Period in seconds for startHeartbeatTimer: 1 during the handshake, 15 after onConnectSuccess
     * and 3 after resetConnection. The client_exit push is only acted on while it is 15.
     */
    public int heartbeatIntervalSec = HEARTBEAT_INTERVAL_SEC;

    /**
     * Uses the device's default locale and "hh", the 12-hour field with no AM/PM marker, so 2 AM
     * and 2 PM give the same text; a new formatter is built per call.
     */
    public String currentTimeString() {
        Date currentTime = new Date();
        //创建 SimpleDateFormat 对象并指定格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd :hh:mm:ss");
        //将当前时间格式化为指定的格式
        String formattedDate = dateFormat.format(currentTime);
        return formattedDate;
    }

    public boolean isAllowMultiConn() {
        return allowMultiConn;
    }

    /**
     * Clears both flags so connect can run again, records the stage error, then starts the
     * reconnect loop, which does nothing while doDisconnect is set.
     */
    public void onConnectionLost() {
        connecting = false;
        connected = false;
        setErrorCode();
        startReconnect();
    }

    /**
     * Sets both flags true, which makes connect ignore further calls, switches the heartbeat to 15
     * s (15000 ms period), notifies the peer helper and ends the handshake resends.
     */
    public void onConnectSuccess() {

        sendEvent("success", 13);
        connected = true;
        connecting = true;
        heartbeatIntervalSec = 15;
        startHeartbeatTimer();
        if (null != peerHelper) {
            peerHelper.onConnected();
        }
        cancelReconnect();
    }

    /**
     * Replaces any resend timer and zeroes the counter. The first run is at 5000 ms, so runs at 5,
     * 10, 15, 20 and 25 s send handshakes 1 to 5 and the run at 30 s reports event 14 and calls
     * exitLocal(false), whose resetConnection cancels this timer.
     */
    public synchronized void startReconnectTimer() {
        cancelReconnect();
        reconnectAttempts = 0;
        // Resends the handshake every 5 s, gives up after 5 attempts
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                if (reconnectAttempts < 5) {
                    reconnectAttempts++;
                    sendHandshake();
                } else {
                    sendEvent("no_date_receive", 14);
                    exitLocal(false);
                }
            }
        };
        reconnectTimer = new Timer(true);


        reconnectTimer.schedule(reconnectTask, 5000, 5000);

    }


    /**
     * The mouse type goes as val1 of mouseTypeChange.
     */
    public void changeMouseType(int type) {
        sendCommon("mouseTypeChange", type, 0);
    }

    public void changeCursorType() {
        sendCommon("cursorTypeChange", 0, 0);
    }

    /**
     * Skipped entirely without a listener, and then stageStartTime is not moved, so the next
     * report spans the longer interval.
     */
    private void reportStatus(String info) {
        if (connectionListener != null) {
            connectionListener.onStageReport(info, currentStage, (int) (System.currentTimeMillis() - stageStartTime));
            stageStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops all three timers, restores the 3 s heartbeat period and stops the peer without
     * releasing it; the socket and the connection flags are left unchanged.
     */
    public void resetConnection() {
        cancelTimeout();
        cancelHeartbeat();
        heartbeatIntervalSec = HEARTBEAT_INTERVAL_SEC;
        cancelReconnect();
        if (null != peerHelper) {
            peerHelper.stop();
        }
    }

    /**
     * Ignored while connected or connecting. port and clientKey only shape the address strings;
     * streamSession must be non-null, since openWebSocket reads its environment and from_uuid.
     * doDisconnect is cleared so the reconnect loop can run again.
     */
    public void connect(String host, int port, String clientKey, StreamConfig streamSettings, GStreamAppSub streamSession) {
        GSLog.info("TAG:devuser:RtspConnconn conn connect " + host);
        if (connected || connecting) {
            GSLog.info("TAG:devuser:RtspConnconn conn 状态判断： connected = " + connected + " ,connecting = " + connecting);
            return;
        }
        this.streamSettings = streamSettings;
        this.streamSession = streamSession;

        // Locale.ENGLISH keeps the %d port in ASCII digits whatever the device locale.
        wsHost = String.format(Locale.ENGLISH, "ws://%s:%d/?sessionKey=%s", host, port, clientKey);
        wsAddress = "ws://" + host + ":" + port;
        LogToFile.d(LOG_TAG, "mHost " + wsAddress);
        stageStartTime = System.currentTimeMillis();
        reportStatus("mHost = " + wsHost);
        GSLog.info(LOG_TAG + "-connect -> mHost " + wsAddress);
        GSLog.info("TAG:devuser:RtspConnconn conn connect host: " + host);
        heartbeatReq = new RtspCommonReq();
        heartbeatReq.setType("heartbeat");
        doDisconnect = false;
        connecting = true;
        GSLog.info("TAG:devuser:RtspConnconn conn connecting = " + connecting);
        stageStartTime = System.currentTimeMillis();
        // okhttp opens the socket in the background, so this returns before onOpen; the stage is
        // set to STAGE_CONNECT right after.
        openWebSocket();
        currentStage = STAGE_CONNECT;
        reportStatus(AppInfo.getContext().getString(ResourceIds.getStringResId(AppInfo.getContext(), "dl_connect")));
    }

    private String lastSdp;
    /**
     * Count of handshake resends made by the current startReconnectTimer run.
     */
    public int reconnectAttempts = 0;
    /**
     * Set true when openWebSocket first builds apiClient; exitLocal and closeConnection send the
     * cancel request only while it is true and then clear it.
     */
    public boolean registered = false;


    /**
     * Asks the stream host for a key frame by sending the iFrameReq command with zero values.
     */
    public void requestIdr() {
        GSLog.info("-doRequestIdr-> ");
        sendCommon("iFrameReq", 0, 0);
    }


    /**
     * Drops the message without notice when there is no socket or the text is null or empty; the
     * boolean from okhttp's send, false when the message could not be queued, is only logged.
     */
    private void sendMessage(String message) {
        if (webSocket != null && !TextUtils.isEmpty(message)) {
            boolean send = webSocket.send(message);
            GSLog.info("TAG:devuser:RtspConnsendMessage " + message + " ,ret = " + send);
        }
    }

    /**
     * cancel() drops the connection at once without a close handshake; nulling the field makes
     * later sends and heartbeat ticks skip until openWebSocket sets a new socket.
     */
    private void closeSocket(String code) {
        if (webSocket != null) {
            GSLog.info("conn conn gamestream-common-c111 主动closeSocket");
            webSocket.cancel();
            webSocket = null;
        }
    }

    /**
     * The bitrate value goes as val1 of the birateChange command.
     */
    public void changeBitrate(int bitrate) {
        sendCommon("birateChange", bitrate, 0);
    }

    /**
     * Sets the relay flag on the session's room only when every link from the session to the room
     * is present; otherwise nothing changes.
     */
    private void setRelay(boolean isRelay) {
        if (null != streamSession && null != streamSession.getMultiRoomBean()
                && null != streamSession.getMultiRoomBean().getMultiBean()
                && null != streamSession.getMultiRoomBean().getMultiBean().getRoom()) {
            streamSession.getMultiRoomBean().getMultiBean().getRoom().setIsRelay(isRelay);
            streamSession.getMultiRoomBean().getMultiBean().getRoom().setIsRelay(isRelay);
        }
    }

    public void sendConnReset() {
        sendCommon("connReset", 0, 0);
    }

    public void setGamesListener(IGamesListener gamesListener) {
        this.gamesListener = gamesListener;
    }

    /**
     * Built once by the first openWebSocket and reused by every later call and by all HTTP
     * senders.
     */
    private DlHttpClient apiClient = null;
    /**
     * Volatile because timer threads and okhttp callbacks read it while closeSocket and
     * openWebSocket replace it.
     */
    private volatile WebSocket webSocket;
    // Used to track our current Websocket state
    private boolean connecting;
    /**
     * connect refuses to start while either flag is true; both turn true in onConnectSuccess and
     * false on close, loss or exit.
     */
    private boolean connected;
    /**
     * Last recorded failure: a stage code from setErrorCode, 1013 for a heartbeat timeout or 1014
     * from the reconnect loop.
     */
    private int errorCode = 0;
    /**
     * While true, startReconnect returns at once; connect sets it false.
     */
    private boolean doDisconnect;

    /**
     * Only exitLocal changes it, raising it from 0 to 1, so exitLocal acts once per instance.
     */
    public int exitCount = 0;

    /**
     * Only the first call acts, while exitCount is 0. Deregistration runs on its own thread, and
     * only if the client registered in openWebSocket. With normalExit false it reports an abnormal exit
     * and calls onRetry(0), which needs connectionListener to be set.
     */
    public void exitLocal(boolean normalExit) {
        if (exitCount == 0) {
            exitCount++;
            setErrorCode();
            // Stops the timers first, which also ends the handshake resend timer that calls this
            // method after five failed attempts.
            resetConnection();
            connected = false;
            connecting = false;
            // The cancel request returns its Response synchronously, so it runs on its own thread;
            // the socket below is cancelled without waiting for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (registered) {
                            lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.cancelPath, null, false);
                            registered = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();//启动新线程
            closeSocket("Anormalclosure");
            if (null != peerHelper) {
                peerHelper.release();
            }
            if (!normalExit) {
                sendEvent("abnormal exit", 777);
                connectionListener.onRetry(0);
            }
        }
    }

    /**
     * Stores the level even when it maps to no bitrate: level 3 gives 3000 kbps and
     * isDefaultBitrate turns false, while level 7 gives -1. The change_rate request is posted on a
     * new thread and needs apiClient, and its bitrate is read from bitrateKbps when the thread
     * runs.
     */
    public void changeBitrateLevel(int level) {
        int bitrate = -1;
        bitrateLevel = level;
        switch (level) {
            case 5:
                bitrate = 8000;
                break;
            case 4:
                bitrate = 5000;
                break;
            case 3:
                bitrate = 3000;
                break;
            case 2:
                bitrate = 2000;
                break;
            case 1:
                bitrate = 1000;
                break;
        }
        bitrateKbps = bitrate;
        final JSONObject rateRequest = new JSONObject();
        pendingRequest = rateRequest;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    rateRequest.put("type", "change_rate");
                    rateRequest.put("from", streamSession.getFrom_uuid());
                    rateRequest.put("to", streamSession.getTo_uuid());
                    rateRequest.put("bitrate", bitrateKbps);
                    lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, rateRequest, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();//启动新线程
    }

    /**
     * Wraps the event name and step number as {"event":...,"ordered":...,"more":{}} and passes it
     * to logTrace; the numbers in this class run from 1 for initHttp through 14 for no data
     * received, with 777 and 999 for exits and failures.
     */
    public void sendEvent(String event, int ordered) {
        eventMessage = new JSONObject();
        try {
            eventMessage.put("event", event);
            eventMessage.put("ordered", ordered);
            eventMessage.put("more", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logTrace(eventMessage);
    }

    /**
     * Builds a query string from the event, device maker, model and OS release and the session's
     * ids and TURN list on the calling thread, so streamSession must be set, then sends a GET on a
     * new thread with 3 s connect and read timeouts. The outcome is kept only in local strings and
     * errors are printed, so nothing reaches the caller.
     */
    public void logTrace(JSONObject eventMessage) {

        String subLogUrl = "&$from=webrtc-android-ydn-bdzm&$log_type=webrtc&$log_second_type=trace_log&$timestamp=" + System.currentTimeMillis() + "&$uname=" +
                streamSession.getUid() +
                "&trace_id=" + streamSession.getUid() + ":" + traceId + "&data=" + eventMessage.toString() + "&currentTime=" + currentTimeString() +
                "&deviceType=" + Build.MANUFACTURER + "_" + Build.MODEL + "&deviceVersion=" + Build.VERSION.RELEASE +
                "&from_uuid=" + streamSession.getFrom_uuid() + "&to_uuid=" + streamSession.getTo_uuid() + "&turnList=" + streamSession.getTurn() + "&userType=" + streamSession.getUserType();
        String subLogStr = "http://trace-log.example/logstores/local-desk-pro/track?APIVersion=0.6.0" + subLogUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(subLogStr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    connection.setReadTimeout(3000);
                    connection.setConnectTimeout(3000);
                    // getResponseCode sends the request and waits for the status line.
                    int resultCode = connection.getResponseCode();
                    if (resultCode == HttpURLConnection.HTTP_OK) {
                        String str = "阿里云日志访问成功" + resultCode + " 数据：" + eventMessage.toString();
                        // On 200 the body is closed unread before disconnecting.
                        connection.getInputStream().close();
                    } else {
                        String str = "日志访问失败" + resultCode + " 数据：" + eventMessage.toString();
                    }
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    String str = "日志run:失败， 数据：" + eventMessage.toString();
                    e.printStackTrace();
                } catch (IOException e) {
                    String str = "日志run:失败， 数据：" + eventMessage.toString();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends connClose while the socket is still open, clears both flags, stops the heartbeat and
     * resend timers and the peer, cancels the registration on a new thread, cancels the socket,
     * stops the reconnect loop and releases the peer. Unlike exitLocal it has no once-only guard
     * and never calls the listener.
     */
    public void closeConnection(Boolean msg) {

        sendCommon("connClose", 0, 0);
        connected = false;
        connecting = false;
        cancelHeartbeat();
        cancelReconnect();
        if (null != peerHelper) {
            peerHelper.stop();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (registered) {
                        lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.cancelPath, null, false);
                        registered = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();//启动新线程
        closeSocket("Anormalclosure");
        cancelTimeout();
        if (null != peerHelper) {
            peerHelper.release();
        }
    }

    public void setPeerHelper(PeerConnectionHelper peerHelper) {
        this.peerHelper = peerHelper;
    }

    /**
     * exitLocal(false) and the client_exit push call this listener without a null check, so it
     * must be set before either can happen.
     */
    public void setConnectionListener(RtspConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    private PeerConnectionHelper peerHelper;

    /**
     * Posts the local answer SDP on the calling thread and waits for the response, then logs event
     * 9 with its status, e.g. "sendSdp:200"; on a JSON or I/O error nothing is logged.
     */
    public void sendSdp(SessionDescription sdp) {
        pendingRequest = new JSONObject();
        try {
            pendingRequest.put("type", "sdp");
            pendingRequest.put("from", streamSession.getFrom_uuid());
            pendingRequest.put("to", streamSession.getTo_uuid());
            pendingRequest.put("sdp", sdp.description);
            pendingRequest.put("typevalue", "answer");
            lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, pendingRequest, true);
            sendEvent("sendSdp:" + lastResponse.code(), 9);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one candidate wrapped in a one-element array under "candidate", the same array shape
     * the candidate push in onMessage passes on; runs on the calling thread and logs event 12 with
     * the status.
     */
    public void sendCandidate(IceCandidate iceCandidate) {
        String str = "发送" + "candidate: " + iceCandidate.sdp;
        pendingRequest = new JSONObject();
        try {
            pendingRequest.put("type", "candidate");
            pendingRequest.put("from", streamSession.getFrom_uuid());
            pendingRequest.put("to", streamSession.getTo_uuid());
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("candidate", iceCandidate.sdp);
            item.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            item.put("sdpMid", iceCandidate.sdpMid);
            array.put(item);
            pendingRequest.put("candidate", array);
            lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, pendingRequest, true);
            sendEvent("sendCandidate:" + lastResponse.code(), 12);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the period to 1 s, which only takes effect at the next startHeartbeatTimer, not on a
     * heartbeat already running. Runs synchronously on whatever thread calls it, the okhttp
     * listener thread from onOpen or the resend timer thread.
     */
    public void sendHandshake() {
        heartbeatIntervalSec = CALLHEARTBEAT_INTERVAL_SEC;
        pendingRequest = new JSONObject();
        try {
            pendingRequest.put("type", "handshake");
            pendingRequest.put("appcode", 0);
            // The session's TURN list must be non-null: with any TURN entry the requested bitrate
            // is 3500, with an empty list 6000.
            if (streamSession.getTurn().size() > 0) {
                pendingRequest.put("bitrate", 3500);
            } else {
                pendingRequest.put("bitrate", 6000);
            }

            pendingRequest.put("capslock", 1);
            pendingRequest.put("channel", "safari");
            pendingRequest.put("deviceState", 1);
            pendingRequest.put("deviceType", 3);
            pendingRequest.put("endpointType", "ios-safari");
            pendingRequest.put("fps", 60);
            pendingRequest.put("from", streamSession.getFrom_uuid());
            pendingRequest.put("to", streamSession.getTo_uuid());
            pendingRequest.put("numlock", 1);
            pendingRequest.put("runLevel", 0);
            pendingRequest.put("sessionKey", streamSession.getSession_key());
            pendingRequest.put("version", PROTOCOL_VERSION);
            lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, pendingRequest, true);
            sendEvent("sendHandshake:" + lastResponse.code(), 5);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clipboard text goes over the websocket as a cpboard request carrying the clientId field.
     */
    public void sendClipboard(String clipData) {
        RtspClipboardReq req = new RtspClipboardReq();
        req.setClientId(clientId);
        req.setData(clipData);
        req.setType("cpboard");
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    /**
     * connected and inputType go as val1 and val2; the parameter named connected hides the field
     * of the same name.
     */
    public void sendPeripheralState(int connected, int inputType) {
        sendCommon("peripheralStateChange", connected, inputType);
    }

    /**
     * Every simple command has the same shape, a clientId, a type string and two integers, sent
     * over the websocket.
     */
    private void sendCommon(String type, int param1, int param2) {
        RtspCommonReq req = new RtspCommonReq();
        req.setClientId(clientId);
        req.setType(type);
        req.setVal1(param1);
        req.setVal2(param2);
        sendMessage(GsonUtil.getGson().toJson(req));
    }


    public void setActivity(Activity activity) {
        currentActivity = activity;
    }


    /**
     * The room's relay flag is set locally right after the request is queued, with no reply
     * awaited; stopRelay does the same with false.
     */
    public void startRelay() {
        RtspRoomReq.StartRelay req = new RtspRoomReq.StartRelay();
        sendMessage(GsonUtil.getGson().toJson(req));
        setRelay(true);
    }


    public void stopRelay() {
        RtspRoomReq.StopRelay req = new RtspRoomReq.StopRelay();
        sendMessage(GsonUtil.getGson().toJson(req));
        setRelay(false);
    }


    private int clientId;

    public void destroyRoom(String clientKey, String sessionKey) {
        RtspRoomReq.DestroyRoom req = new RtspRoomReq.DestroyRoom(clientKey, sessionKey);
        sendMessage(GsonUtil.getGson().toJson(req));
    }


    /**
     * onStageReport gets the text, the stage value and the milliseconds since the previous report;
     * onReconnect receives the code set by the reconnect loop; onRetry gets 0 after an abnormal
     * exit or socket failure and 1 after a client_exit push.
     */
    public interface RtspConnectionListener {
        void onStageReport(String info, int stage, int delay);

        void onLog(String message);

        void onReconnect(int errorCode);

        void onRetry(int type);

        void onErrorCode(int errorCode);

        void onConnected(String serverInfo);

        void onBitrateChanged(int bitrate);
    }

    public void applyControl() {
        RtspRoomReq.ApplyControl req = new RtspRoomReq.ApplyControl();
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    /**
     * The arguments pass unchanged to the ProcessControl constructor; the clientId parameter hides
     * the field.
     */
    public void processControl(int result, int clientId, String path) {
        RtspRoomReq.ProcessControl req = new RtspRoomReq.ProcessControl(result, clientId, path);
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    public void retractControl(List<RtspRoomRes.ClientId> clientList) {
        RtspRoomReq.RetractControl req = new RtspRoomReq.RetractControl(clientList);
        sendMessage(GsonUtil.getGson().toJson(req));
    }

    public void updateRoom() {
        RtspRoomReq.UpdateRoom req = new RtspRoomReq.UpdateRoom();
        sendMessage(GsonUtil.getGson().toJson(req));
    }


    /**
     * 0 until connect sets STAGE_CONNECT; the senders above move it forward as each request goes
     * out.
     */
    private int currentStage;


    /**
     * Rebuilds the heart message, cancels any running heartbeat, including the one from
     * startHeartbeat, and sends at once and then every heartbeatIntervalSec seconds. The period is
     * read once here, e.g. 15 gives 15000 ms, so later changes apply only at the next call;
     * Timer.schedule rejects a period of 0 or less, and the values set in this class are 1, 3 and
     * 15.
     */
    public synchronized void startHeartbeatTimer() {
        /*
         * 初始化 心跳数据
         * */
        heartbeatMessage = new JSONObject();
        try {
            heartbeatMessage.put("cmd", "heart");
            heartbeatMessage.put("data", new JSONObject());
            heartbeatMessage.put("ext", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** 停止上一次的定时任务 */
        cancelHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks while the socket is null, e.g. after closeSocket, send nothing but keep
                // the timer running.
                if (webSocket != null) {
                    //发送callHeart心跳
                    webSocket.send(heartbeatMessage.toString());
                }
            }
        };
        heartbeatTimer = new Timer(true);
        heartbeatTimer.schedule(heartbeatTask, 0, heartbeatIntervalSec * 1000);
    }

    /**
     * Starts the handshake resend timer first, so if the first handshake from onOpen gets no
     * answer, resends begin 5 s after this call. Each call builds a new OkHttpClient with 5 s
     * connect, read and write timeouts and no retry on connection failure.
     */
    public void openWebSocket() {
        startReconnectTimer();
        traceId = currentTimeString();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // apiClient and registered are set together only the first time, so after an exit clears
        // registered, reopening on the same instance leaves it false and no later cancel request
        // is sent.
        if (apiClient == null) {
            sendEvent("initHttp", 1);
            apiClient = new DlHttpClient(streamSession);
            registered = true;
        }
        if (peerHelper != null) {
            if (peerHelper.getPeerConnection() == null) {
                peerHelper.createPeerConnection();
            }
        }
        String url = "";
        // The device query parameter is always the session's from_uuid; "test" selects one host,
        // and every other environment value, including "pre", "rc" and null, selects the other.
        if ("test".equals(streamSession.getEnvironment())) {
            url = "wss://vsrwsstest.stream.example/device?device=" + streamSession.getFrom_uuid();
        } else if ("pre".equals(streamSession.getEnvironment()) || "rc".equals(streamSession.getEnvironment())) {
            url = "wss://vsrwss.stream.example/device?device=" + streamSession.getFrom_uuid();
        } else {
            url = "wss://vsrwss.stream.example/device?device=" + streamSession.getFrom_uuid();
        }
        // okhttp connects in the background and delivers every event to socketListener on its own
        // thread.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), socketListener);
    }

    /**
     * A single listener serves every socket this instance opens, so events from any of them change
     * the same flags and timers.
     */
    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Open does not mean connected yet: connected stays false and connecting true until
            // onConnectSuccess. The reconnect loop stops, the heartbeat restarts with a 1000 ms
            // period and the first handshake is sent right away.
            sendEvent("webSocketOpen", 4);
            stageStartTime = System.currentTimeMillis();
            connected = false;
            connecting = true;
            cancelTimeout();
            heartbeatIntervalSec = CALLHEARTBEAT_INTERVAL_SEC;

            startHeartbeatTimer();
            sendHandshake();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);

            try {
                // Pushes must look like {"data":{"package":{"type":...}}}; a missing key throws
                // JSONException, which is printed and the message dropped, and unknown types are
                // ignored.
                JSONObject jsonObject = new JSONObject(text);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject packageObject = data.getJSONObject("package");
                String type = packageObject.getString("type");
                switch (type) {
                    case "negotiated_resolution":
                        // A resolution push ends the handshake resends. With more than one offered
                        // resolution a 1600x900 request is posted synchronously on this listener
                        // thread; a list of 0 or 1 entries sends nothing back.
                        cancelReconnect();
                        sendEvent("negotiated_resolution", 6);
                        //分辨率协商消息
                        JSONArray resoList = packageObject.getJSONArray("resoList");
                        if (resoList.length() > 1) {
                            pendingRequest = new JSONObject();
                            try {
                                pendingRequest.put("type", "set_resolution");
                                pendingRequest.put("from", streamSession.getFrom_uuid());
                                pendingRequest.put("to", streamSession.getTo_uuid());
                                pendingRequest.put("width", 1600);
                                pendingRequest.put("height", 900);

                                lastResponse = apiClient.sendRequest(apiClient.baseUrl + apiClient.sendDataPath, pendingRequest, true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case "sdp":                //远程SDP消息
                        sendEvent("sdp", 7);
                        if (peerHelper != null) {
                            // The remote SDP string goes to the peer helper only when one is set;
                            // otherwise the push is only logged.
                            peerHelper.setRemoteSdp(packageObject.getString("sdp"));
                        }
                        break;
                    case "candidate":
                        //ICE远程候选信息消息

                        sendEvent("candidate", 10);
                        JSONArray candidate = packageObject.getJSONArray("candidate");
                        if (peerHelper != null) {
                            // The whole candidate array is passed on as received.
                            peerHelper.addRemoteCandidates(candidate);
                        }

                        break;
                    case "client_exit":
                        // Acts only while the period is 15, i.e. after onConnectSuccess and before
                        // any reset. exitLocal(true) resets the period to 3, so a repeated
                        // client_exit is ignored; onRetry(1) needs the listener set.
                        if (heartbeatIntervalSec == 15) {
                            exitLocal(true);
                            connectionListener.onRetry(1);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            LogToFile.d(LOG_TAG, "onFailure " + t.getMessage() + " reason " + response);
            // A failure with no message does nothing. Messages containing "Socket is closed" or
            // "Socket closed" are also ignored; any other failure logs event 999 and asks the
            // listener to retry with type 0.
            if (t.getMessage() == null || t.getMessage() == "" || t.getMessage().isEmpty()) {

            } else {
                if (t.getMessage().contains("Socket is closed") || t.getMessage().contains("Socket closed")) {

                } else {
                    sendEvent("loadingOnFailure", 999);
                    if (connectionListener != null) {
                        connectionListener.onRetry(0);

                    }

                }
            }

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            // Only the flags change here; no reconnect starts from this callback or from onClosed.
            connecting = false;
            connected = false;
            GSLog.info("TAG:devuser:RtspConnconn conn onClosing " + code + " reason " + reason);
            LogToFile.d(LOG_TAG, "onClosing " + code + " reason " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            GSLog.info("TAG:devuser:RtspConnconn conn onClosed " + code + " reason " + reason);
            LogToFile.d(LOG_TAG, "onClosed " + code + " reason " + reason);
            connecting = false;
            connected = false;
            // The error recorded is the one for the stage in progress at close time, e.g. a close
            // during STAGE_NEGOTIATE records 1004.
            setErrorCode();
            GSLog.info("TAG:devuser:RtspConnconn conn Rtsp里触发重连回调7");
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            try {
                // The bytes after the header become a String in the default charset before
                // AesCrypto.decrypt, and the result is kept only locally. A 4-byte frame gives an
                // empty string, and a frame shorter than 4 bytes makes copyOfRange throw, which
                // the catch below prints.
                byte[] result = bytes.toByteArray();
                // The first 4 bytes are a header, the rest is the encrypted payload
                String str = "心跳返回数据：" + AesCrypto.decrypt(new String(Arrays.copyOfRange(result, 4, result.length)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
