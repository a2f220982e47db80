/*
 * Drives one streaming session: startStream resolves the host when needed and starts RTSP
 * negotiation through RtspConnection, whose onConnected callback then runs startConnection to set
 * up and start the native DLStreamBridge, and stop tears that down. Input goes out in one of two
 * modes chosen by the key_reliable_mode preference. In reliable mode each key, mouse or state call
 * builds its own packet and sends it at once. Otherwise the calls only update shared mouse and key
 * state under inputLock, and a background thread flushes both every 30 ms. RTSP callbacks are
 * forwarded to the stream listener, and room, control and relay calls pass straight to rtspClient.
 */
package com.lornelia.games.communication.dlstream;

import android.app.Activity;
import android.content.Context;

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.io.data.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.communication.dlstream.media.audio.AudioRenderer;
import com.lornelia.games.communication.dlstream.media.video.VideoDecoder;
import com.lornelia.games.communication.dlstream.input.ControllerPacket;
import com.lornelia.games.communication.dlstream.input.EventReporter;
import com.lornelia.games.communication.dlstream.input.KeyboardPacket;
import com.lornelia.games.communication.dlstream.input.MousePacket;
import com.lornelia.games.communication.dlstream.input.ScrollPacket;
import com.lornelia.games.communication.dlstream.input.SimpleControlPacket;
import com.lornelia.games.communication.dlstream.input.TouchPacket;
import com.lornelia.games.communication.dlstream.rstp.RtspConnection;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes;
import com.lornelia.games.communication.jni.DLStreamBridge;
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.event.InterruptComboKeyEvent;
import com.lornelia.gamestream.core.event.SendMouseEvent;
import com.lornelia.gamestream.core.utils.CommonUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NvConnection implements RtspConnection.ConnectionCallback {

    private final SendMouseEvent mouseDownEvent = new SendMouseEvent(1);
    private final SendMouseEvent mouseUpEvent = new SendMouseEvent(3);
    private final InterruptComboKeyEvent comboKeyEvent = new InterruptComboKeyEvent(true);
    /**
     * Each input kind has its own 128-byte little-endian buffer; packets are written into it and
     * its backing array goes to DLStreamBridge with the packet's payload length. The flush thread
     * also reads the mouse and key buffers, so in buffered mode they are written under inputLock.
     */
    private final ByteBuffer mouseBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer keyBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer touchBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer specialBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Buffered-mode state: the input methods change these and the flush thread sends and resets
     * them, all while holding inputLock.
     */
    private final MousePacket mouseState = new MousePacket();
    private final KeyboardPacket keyState = new KeyboardPacket();
    private final Lock inputLock = new ReentrantLock();
    private static final float MAX_SHORT_VALUE = Short.MAX_VALUE;
    /**
     * Static with one permit, so it is shared by every NvConnection: a second startConnection
     * blocks until the connection holding the permit calls stop.
     */
    private static final Semaphore connectSemaphore = new Semaphore(1);
    /**
     * Set once this instance holds the permit, so stop releases only a permit it really took;
     * volatile because stop can run on a different thread from startConnection.
     */
    private volatile boolean permitHeld = false;
    private final StreamConfiguration listener;
    private final NvConnectionParams connectionParams;
    private RtspConnection rtspClient = new RtspConnection();
    public float mouseSpeed;

    /**
     * Last scaled position sent by sendMouseMove in reliable mode; button and state packets reuse
     * it, so they carry the pointer's latest position.
     */
    private short mouseDeltaX;
    private short mouseDeltaY;
    /**
     * Relative values from the move call; they are cleared to 0 right after each move packet is
     * built, so later button and state packets send zero here.
     */
    private short mouseRelativeX;
    private short mouseRelativeY;

    private AudioRenderer audioRenderer;
    private VideoDecoder videoDecoder;

    private String host;
    private InetAddress resolvedAddress = null;

    private final GStreamAppSub gStreamApp;
    private final String sessionKey;

    public static boolean sFirstConnection = true;
    /**
     * sStopRequested ends the flush loop and stays true until startStream clears it;
     * sFlushGeneration is bumped by each stop, so a loop started before that stop exits even if a
     * later startStream has already cleared sStopRequested.
     */
    private static volatile boolean sStopRequested = true;
    private static volatile int sFlushGeneration;

    private EventReporter eventReporter = new EventReporter();
    private Date connectDate;
    private boolean firstConnect = true;
    /**
     * Read once when the class loads and again at the start of each startStream; it is static, so
     * every connection in the process uses the same mode.
     */
    private static boolean reliableMode = SPController.getInstance().getBooleanValue("key_reliable_mode", true);

    private long connectStartTime;

    public NvConnection(Context context, GStreamAppSub gStreamApp, String host,
                        StreamListener listener, StreamConfiguration config) {

        this.gStreamApp = gStreamApp;
        this.host = gStreamApp.getHost();
        this.sessionKey = gStreamApp.getSessionKey();
        connectionParams = new NvConnectionParams(context);
        connectionParams.streamListener = listener;


        connectionParams.streamConfig = config;
        this.listener = config;

        connectionParams.rtspTcpPort = gStreamApp.getRtspTcpPort();
        connectionParams.sessionKey = gStreamApp.getSessionKey();
        connectionParams.videoPort = gStreamApp.getVideoPort();
        connectionParams.audioPort = gStreamApp.getAudioPort();
        connectionParams.controlPort = gStreamApp.getControlPort();
        connectionParams.testNetDelayPort = gStreamApp.getTestNetDelayPort();
        //  是否启用ping拨测功能
        connectionParams.testNetDelayEnabled = SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true);
        if (!connectionParams.testNetDelayEnabled) {
            // A disabled delay test is passed on as port 0.
            connectionParams.testNetDelayPort = 0;
        }
        connectionParams.appId = gStreamApp.getAppId();
        mouseSpeed = SPController.getInstance().getMouseSpeed();
        connectionParams.mousePort = gStreamApp.getMousePort();
        connectionParams.width = config.getWidth();
        connectionParams.height = config.getHeight();
        connectionParams.refreshRate = config.getRefreshRate();
        connectionParams.bitrate = config.getBitrate();

        // connectionParams.context must be an Activity or this cast throws ClassCastException;
        // startStream repeats the cast whenever it builds a new RtspConnection.
        rtspClient.setActivity((Activity) connectionParams.context);
        rtspClient.setCallback(this);
    }

    /**
     * Runs from onConnected after RTSP negotiation; startStream must already have stored
     * audioRenderer and videoDecoder, since video is dereferenced here.
     */
    private void startConnection(AudioRenderer audio, VideoDecoder video) {
        sFirstConnection = true;
        if (!reliableMode) {
            // The loop captures the current generation, so stop, which increments it, ends this
            // thread on its next check; a thread from an older session cannot keep flushing into a
            // new one.
            final int generation = sFlushGeneration;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!sStopRequested && generation == sFlushGeneration) {
                        try {
                            GSLog.info("---sendInputPacket---> ");
                            // 每30毫秒发送一次鼠标与按键输入
                            inputLock.lock();
                            // 发送鼠标数据
                            DLStreamBridge.sendInputPacket(mouseBuffer.array(), mouseState.getPayloadLength());
                            // 重置鼠标状态
                            mouseState.resetState();
                            // The reset state is written back into the buffer, so the next tick
                            // sends it unless a mouse call writes newer state first.
                            mouseState.writeTo(mouseBuffer);
                            // Key 8 is held down while keep-alives keep arriving: with one
                            // recorded at t=1000, a tick at t=1030 sends it down and a tick at
                            // t=1060 sends it up.
                            if (System.currentTimeMillis() - lastKeepAliveTime < 50) {
                                // 如果50毫秒内收到过Modifier8包，则发送keyDown包
                                keyState.updateKey((short) 8, KeyboardPacket.KEY_DOWN, (byte) 0);
                            } else {
                                // 否则发送keyUp包
                                keyState.updateKey((short) 8, KeyboardPacket.KEY_UP, (byte) 0);
                            }
                            keyState.writeTo(keyBuffer);
                            DLStreamBridge.sendInputPacket(keyBuffer.array(), keyState.getPayloadLength());
                            inputLock.unlock();
                            // The sleep comes after the unlock, so input calls can update state
                            // between ticks.
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        connectionParams.decoderReady = video.getDecoderStatus();
        connectionParams.host = host;
        GSLog.info("---NvConnection---> start 0");
        try {
            // Blocks here while another connection still holds the permit; an interrupt reports
            // the stage as failed and returns without starting anything.
            connectSemaphore.acquire();
            permitHeld = true;
        } catch (InterruptedException e) {
            connectionParams.streamListener.onLogMessage(e.getMessage());
            connectionParams.streamListener.stageFailed("Acquire the connection", 0);
            return;
        }
        GSLog.info("---NvConnection---> start 1");

        // Holding the class lock keeps bridge setup and start from interleaving with
        // stopConnection and cleanupBridge in stop.
        synchronized (DLStreamBridge.class) {
            // 设置解码器渲染器等信息
            DLStreamBridge.setupBridge(video, audio, connectionParams.streamListener, this);
            // 设置码率
            DLStreamBridge.SetBridgeBitRate(listener.getBitrate());
            GSLog.info("-DLStreamBridge-startConnection-> isEnableAllowMulti = " + rtspClient.isAllowMulti());
            // HEVC is requested only when multi-connection is off and the config supports it; the
            // multi-connection flag goes in as 1 or 0.
            DLStreamBridge.startConnection(connectionParams.host,
                    connectionParams.connectedAddress,
                    connectionParams.refreshRate,// 帧率
                    connectionParams.width,// 宽
                    connectionParams.height,// 高
                    connectionParams.controlPort,// 服务器与客户端通信的tcp套接字端口号
                    100,
                    0,
                    0,
                    connectionParams.streamConfig.getAudioConfiguration(),
                    !rtspClient.isAllowMulti() && connectionParams.streamConfig.isSupportsHevc(),
                    connectionParams.audioMode,
                    0,
                    0,
                    0,
                    1,
                    rtspClient.isAllowMulti() ? 1 : 0,  // multi-connection  mode is enabled.
                    connectionParams.streamConfig.getVideoFormat()//视频格式
            );
        }
        GSLog.info("---NvConnection---> start 3");
    }

    public int getAverageNetworkLatency() {
        return DLStreamBridge.getAverageNetworkLatency();
    }

    public NvConnectionParams getConnectionParams() {
        return connectionParams;
    }

    public NvConnectionParams getParams() {
        return connectionParams;
    }

    /**
     * Sets the flag that ends the flush thread, then tears down the native side under the bridge
     * lock. With isNeedReconnected false it sends connClose and marks reconnecting, so the next
     * startStream builds a fresh RtspConnection; with true the current rtspClient is kept. Gives
     * back the connection permit only when this connection's startConnection took it.
     */
    public void stop(boolean isNeedReconnected) {
        sStopRequested = true;
        sFlushGeneration++;
        long start = System.currentTimeMillis();
        GSLog.info("-DLStreamBridge-stopConnection-> ");
        synchronized (DLStreamBridge.class) {
            GSLog.info("conn conn 底层断开链接 isNeedReconnected = " + isNeedReconnected);
            DLStreamBridge.stopConnection();
            DLStreamBridge.cleanupBridge();
        }
        GSLog.info("--stop-consume-0> " + (System.currentTimeMillis() - start) + " ms");

        if (!isNeedReconnected) {
            GSLog.info("conn conn 发送connClose 指令");
            rtspClient.sendConnClose();
            reconnecting = true;
            GSLog.info("--stop-consume-1> " + (System.currentTimeMillis() - start) + " ms");
        } else {
            reconnecting = false;
        }

        if (permitHeld) {
            permitHeld = false;
            connectSemaphore.release();
        }
        GSLog.info("--stop-consume-2> " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Same as the three-argument form with the flag false.
     */
    public void startStream(AudioRenderer audio, VideoDecoder video) {
        startStream(audio, video, false);
    }

    public void sendRtspMessage(String msg) {
        rtspClient.sendClipboard(msg);
    }

    /**
     * A typed character with no key of its own (IME text) goes to the host as text, like the
     * clipboard. flags is kept for the caller's signature; no flag is defined.
     */
    public void sendCharacter(short flags, int codePoint) {
        // Character.toChars gives a surrogate pair for code points above U+FFFF, so such a
        // character is sent as one two-char string; an invalid code point throws
        // IllegalArgumentException.
        sendRtspMessage(new String(Character.toChars(codePoint)));
    }

    // Starts the connection to the streaming server
    public void startStream(AudioRenderer audio, VideoDecoder video, boolean isNeedGetEcKeyFromRtspRecord) {
        // 统计参数
        if (firstConnect) {

            // connectId is the start time in epoch milliseconds as text; the first call reports
            // connect and every later one reports reconnection.
            connectDate = new Date();
            String connectId = "" + connectDate.getTime();

            eventReporter.report("connect", connectId, host);
            firstConnect = false;
        } else {
            connectDate = new Date();
            String connectId = "" + connectDate.getTime();
            eventReporter.report("reconnection", connectId, host);
        }
        // The mode is refreshed here, so a preference change applies from the next session; it is
        // set before onConnected can start the flush thread.
        reliableMode = SPController.getInstance().getBooleanValue("key_reliable_mode", true);
        connectStartTime = System.currentTimeMillis();

        // Cleared before connecting, so the flush thread started by startConnection runs its loop.
        sStopRequested = false;
        audioRenderer = audio;
        videoDecoder = video;

        // After a stop without reconnect the old rtspClient has sent connClose, so a fresh one
        // with this activity and callback replaces it.
        if (reconnecting) {
            rtspClient = new RtspConnection();
            rtspClient.setActivity((Activity) connectionParams.context);
            rtspClient.setCallback(this);
        }

        // An IP literal connects on the calling thread; a name is resolved on a new thread because
        // InetAddress.getByName can block on a network lookup.
        if (CommonUtil.isIp(host)) {
            GSLog.info("conn conn NvConnection里 RtsConnection start0");
            rtspClient.connect(host, connectionParams.controlPort, sessionKey, listener, gStreamApp);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        resolvedAddress = InetAddress.getByName(host);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    if (resolvedAddress != null) {
                        // host is replaced by the resolved address, so later startStream calls
                        // take the direct path above; an address that isIp rejects is wrapped in
                        // brackets.
                        host = resolvedAddress.getHostAddress();
                        if (!CommonUtil.isIp(host)) {
                            host = "[" + host + "]";
                        }
                        try {
                            GSLog.info("conn conn NvConnection里 RtsConnection start1");
                            rtspClient.connect(host, connectionParams.controlPort, sessionKey, listener, gStreamApp);
                        } catch (Exception e) {
                            GSLog.info("conn conn NvConnection里 connectionTerminated0 2000");
                            // Both a failed lookup and a failed connect are reported to the
                            // listener as connectionTerminated(2000).
                            connectionParams.streamListener.connectionTerminated(2000);
                        }
                    } else {
                        GSLog.info("conn conn NvConnection里 connectionTerminated1 2000");
                        connectionParams.streamListener.connectionTerminated(2000);
                    }
                }
            }).start();
        }

    }

    /**
     * Milliseconds since the latest startStream; before the first one connectStartTime is 0, so
     * this returns the current epoch time.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - connectStartTime;
    }

    /**
     * Always posts the combo interrupt event.
     */
    public void sendKey(short keyCode, byte keyEvent, byte modifier) {
        sendKeyEvent(keyCode, keyEvent, modifier, true);
    }


    /**
     * lastKeepAliveTime is when key 8 was last seen in buffered mode and is read by the flush
     * thread; stop sets reconnecting and startStream reads it.
     */
    long lastKeepAliveTime;
    boolean reconnecting;

    public void sendKeyEvent(short keyCode, byte keyEvent, byte modifier, boolean interrupt) {
        if (interrupt) {
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {
            // keyCode is narrowed to a byte, so only its low 8 bits are sent; for example 300 goes
            // out as 44.
            SimpleControlPacket simpleControlPacket = new SimpleControlPacket(keyEvent, (byte) keyCode, modifier, (byte) 0);
            simpleControlPacket.writeTo(keyBuffer);
            DLStreamBridge.sendInputPacket(keyBuffer.array(), simpleControlPacket.getPayloadLength());
        } else {
            if (keyCode == 8) { // 服务端 modifier8 事件用于间隔定时发包与停止发包的判断
                // Key 8 is only timestamped, never queued; the flush thread turns recent
                // timestamps into key 8 down and up.
                lastKeepAliveTime = System.currentTimeMillis();
                return;
            }
            inputLock.lock();
            // Only the state and buffer change here; the flush thread sends them on its next tick.
            keyState.updateKey(keyCode, keyEvent, modifier);
            keyState.writeTo(keyBuffer);
            inputLock.unlock();
        }
    }

    public void sendMouseMove(final float deltaX, final float deltaY, int index, boolean isSplitScreenMode, float absYX, float absYY) {
        // mouseUpEvent is posted on every move, before either mode builds its packet.
        EventBus.getDefault().post(mouseUpEvent);

        if (reliableMode) {
            // Scales the content coordinate to the short range and caps it from above. If
            // DL_CONTENT_WIDTH were 1920, deltaX plus cursorWidth of 960 gives 32767/1920*960 ≈
            // 16383.
            mouseDeltaX = (short) Math.min((MAX_SHORT_VALUE / ConstantData.DL_CONTENT_WIDTH) * (deltaX + StreamInputHandler.cursorWidth), MAX_SHORT_VALUE);
            mouseDeltaY = (short) Math.min((MAX_SHORT_VALUE / ConstantData.DL_CONTENT_HEIGHT) * (deltaY + StreamInputHandler.cursorHeight), MAX_SHORT_VALUE);

            // absYX and absYY go in as the relative fields, truncated to short.
            mouseRelativeX = (short) absYX;
            mouseRelativeY = (short) absYY;

            ControllerPacket controllerPacket = new ControllerPacket((byte) 0, (byte) 0, mouseDeltaX, mouseDeltaY, mouseRelativeX, mouseRelativeY, (byte) 0, (byte) 0);
            mouseRelativeX = 0;
            mouseRelativeY = 0;
            controllerPacket.writeTo(mouseBuffer);
            DLStreamBridge.sendInputPacket(mouseBuffer.array(), controllerPacket.getPayloadLength());
        } else {
            inputLock.lock();

            // Buffered mode scales the same way, but without the cursor offset or the cap; absYX
            // and absYY are stored as reference width and height.
            mouseState.setDeltaX((short) (MAX_SHORT_VALUE / ConstantData.DL_CONTENT_WIDTH * deltaX));
            mouseState.setDeltaY((short) (MAX_SHORT_VALUE / ConstantData.DL_CONTENT_HEIGHT * deltaY));

            mouseState.setReferenceWidth((short) absYX);
            mouseState.setReferenceHeight((short) absYY);
            mouseState.writeTo(mouseBuffer);

            inputLock.unlock();
        }
    }

    /**
     * Always passes interrupt true, unlike sendMouseButtonUp.
     */
    public void sendMouseButtonDown(byte mouseButton, float axis4, float axis5) {
        sendMouseButtonDownEvent(mouseButton, axis4, axis5, true);
    }

    public void onPointerButton(float x, float y, int keyCode, boolean isDown) {
    }

    public void onPointerMove(float x, float y) {
    }

    public void onTouchState(short offsetX, short offsetY, short viewWidth, short viewHeight) {
    }

    public void onGamepadState(short buttonFlags, byte leftTrigger, byte rightTrigger,
                               short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
    }

    public void requestIdrAndForgo() {
        rtspClient.forgoControl();
    }

    public void requestIdr() {
        rtspClient.requestIdr();
    }

    public void startRelay() {
        rtspClient.startRelay();
    }

    public void stopRelay() {
        rtspClient.stopRelay();
    }

    public void updateRoom() {
        rtspClient.updateRoom();
    }

    public void destroyRoom(String clientId, String serialNum) {
        rtspClient.destroyRoom(clientId, serialNum);
    }

    public void applyControl() {
        rtspClient.applyControl();
    }

    public void processControl(int type, int isAgree, String clientId) {
        rtspClient.processControl(type, isAgree, clientId);
    }

    public void retractControl(List<RtspRoomRes.ClientId> clientIds) {
        rtspClient.retractControl(clientIds);
    }

    public void onRelativeMove(int x, int y) {
    }

    public void onSpecialData(short data1, int data2, int data3, int data4, int data5, byte[] data, short length) {
    }

    public void sendMouseButtonDownEvent(byte mouseButton, float axis4, float axis5, boolean interrupt) {
        // mouseDownEvent is posted on every call, whatever interrupt is.
        EventBus.getDefault().post(mouseDownEvent);
        if (interrupt) {
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {
            // Type 7 carries the button and the position saved by the last reliable move.
            ControllerPacket controllerPacket = new ControllerPacket((byte) 7, mouseButton, mouseDeltaX, mouseDeltaY, mouseRelativeX, mouseRelativeY, (byte) 0, (byte) 0);
            GSLog.info("-sendMouseButtonDown--> mouseButton = " + mouseButton + " ,mDeltaX = " + mouseDeltaX + " ,mDeltaY = " + mouseDeltaY
                    + " ,mRelativeAxisX = " + mouseRelativeX + " ,mRelativeAxisY = " + mouseRelativeY);
            controllerPacket.writeTo(mouseBuffer);
            DLStreamBridge.sendInputPacket(mouseBuffer.array(), controllerPacket.getPayloadLength());
        } else {
            inputLock.lock();
            // All three flags are set from one button value, so pressing one marks the other two
            // as up; 1 is left, 2 middle, 3 right.
            mouseState.setLeftButtonDown(1 == mouseButton);
            mouseState.setRightButtonDown(3 == mouseButton);
            mouseState.setMiddleButtonDown(2 == mouseButton);
            mouseState.writeTo(mouseBuffer);
            inputLock.unlock();
        }
    }

    public void sendMouseButtonUp(byte mouseButton, float axis4, float axis5) {
        // Passes interrupt false, so a release through this path never posts the combo interrupt.
        sendMouseButtonUpEvent(mouseButton, axis4, axis5, false);
    }

    public void sendMouseButtonUpEvent(byte mouseButton, float axis4, float axis5, boolean interrupt) {
        if (interrupt) {
            EventBus.getDefault().post(comboKeyEvent);
        }

        if (reliableMode) {
            // Type 8 mirrors the press packet's type 7 and carries the same saved position.
            ControllerPacket controllerPacket = new ControllerPacket((byte) 8, mouseButton, mouseDeltaX, mouseDeltaY, mouseRelativeX, mouseRelativeY, (byte) 0, (byte) 0);
            GSLog.info("-sendMouseButtonUp--> mouseButton = " + mouseButton + " ,mDeltaX = " + mouseDeltaX + " ,mDeltaY = " + mouseDeltaY
                    + " ,mRelativeAxisX = " + mouseRelativeX + " ,mRelativeAxisY = " + mouseRelativeY);
            controllerPacket.writeTo(mouseBuffer);
            DLStreamBridge.sendInputPacket(mouseBuffer.array(), controllerPacket.getPayloadLength());
        } else {
            inputLock.lock();
            // Only the matching flag is cleared; any other button value leaves the state as it was
            // but still rewrites the buffer.
            if (1 == mouseButton) {
                mouseState.setLeftButtonDown(false);
            }
            if (3 == mouseButton) {
                mouseState.setRightButtonDown(false);
            }
            if (2 == mouseButton) {
                mouseState.setMiddleButtonDown(false);
            }
            mouseState.writeTo(mouseBuffer);
            inputLock.unlock();
        }
    }

    public void sendTouchPacket(short finger, short contactWidth, short contactHeight,
                                byte eventType, byte pressure, short x, short y,
                                short panelWidth, short panelHeight) {
        // A new TouchPacket is built and sent at once in both modes; touch never goes through the
        // flush thread.
        TouchPacket touchPacket = new TouchPacket();
        touchPacket.setEventType((byte) (finger + 1));
        touchPacket.setTouchX(contactHeight);
        touchPacket.setPointerId(eventType);
        touchPacket.setPointerCount(pressure);
        touchPacket.setTouchY(x);
        touchPacket.setContactWidth(y);
        touchPacket.setContactHeight(panelWidth);
        touchPacket.setRotation(panelHeight);
        touchPacket.writeTo(touchBuffer);
        DLStreamBridge.sendInputPacket(touchBuffer.array(), touchPacket.getPayloadLength());
    }

    public void sendMouseState(byte eventType) {
        // Always posts the combo interrupt.
        sendMouseStateEvent(eventType, true);
    }

    public void sendMouseStateEvent(byte eventType, boolean interrupt) {
        if (interrupt) {
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {
            // eventType goes out in a packet that repeats the last saved position.
            ControllerPacket controllerPacket = new ControllerPacket((byte) 0, (byte) 0, mouseDeltaX, mouseDeltaY, mouseRelativeX, mouseRelativeY, eventType, (byte) 0);
            controllerPacket.writeTo(mouseBuffer);
            DLStreamBridge.sendInputPacket(mouseBuffer.array(), controllerPacket.getPayloadLength());
        } else {
            inputLock.lock();
            mouseState.setMouseEvent(eventType);
            mouseState.writeTo(mouseBuffer);
            inputLock.unlock();
        }
    }

    public void sendAudioPacket(final int ssrc, final int seq, final byte[] audioData) {
        // The array length is passed as the payload size, so audioData must not be null.
        DLStreamBridge.sendAudioPacket(2, ssrc, seq, 48000, audioData.length, audioData);
    }

    public void sendSpecialOperate(short requestId, int currentBitRate, int force, int preBitRate, int isMouseMove) {
        GSLog.info("-sendSpecialOperate--> specialOperate = " + requestId + " ,reversedValuesOne = " + currentBitRate + " ,reversedValuesTwo = " + force);
        // Code 3 changes the bitrate: with force nonzero only the server is asked over RTSP, and
        // with force 0 the native bridge's bitrate is also set first.
        if (requestId == 3) {
            if (force != 0) {
                rtspClient.sendBitrateChange(currentBitRate);
            } else {
                DLStreamBridge.SetBridgeBitRate(currentBitRate);
                rtspClient.sendBitrateChange(currentBitRate);
            }
        } else if (requestId == 12) {
            // Code 12 is a wheel event: currentBitRate carries the vertical amount as a byte and
            // force+1 fills the horizontal field, so force 0 is sent as 1.
            ScrollPacket scrollPacket = new ScrollPacket();
            scrollPacket.setVerticalScroll((byte) currentBitRate);
            scrollPacket.setHorizontalScroll((byte) (force + 1));
            // 用于标记mouse wheel
            scrollPacket.writeTo(specialBuffer);
            DLStreamBridge.sendInputPacket(specialBuffer.array(), scrollPacket.getPayloadLength());
        } else if (requestId == 2) {
            // 客户端模拟发送完整的组合按键包
            sendKey((short) 162, KeyboardPacket.KEY_DOWN, (byte) 0);
            sendKey((short) 160, KeyboardPacket.KEY_DOWN, (byte) 0);
            sendKey((short) 27, KeyboardPacket.KEY_DOWN, (byte) 0);
            // The keys pressed above are held for 50 ms on the calling thread, then released in
            // reverse order; request ids other than 3, 12 and 2 are ignored.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendKey((short) 27, KeyboardPacket.KEY_UP, (byte) 0);
            sendKey((short) 160, KeyboardPacket.KEY_UP, (byte) 0);
            sendKey((short) 162, KeyboardPacket.KEY_UP, (byte) 0);
        }
    }

    @Override
    public void onCode(int code) {
        if (connectionParams != null && connectionParams.streamListener != null) {
            // The code is forwarded multiplied by 1000 under message type 5; for example code 3
            // becomes 3000.
            connectionParams.streamListener.notifyMessage(5, code * 1000);
        }
    }

    @Override
    public void onConnected(String connectedAddress) { // 协商成功后回调连接信号 连接参数的处理
        // The negotiated address must be stored first, because startConnection passes it to the
        // native start.
        connectionParams.connectedAddress = connectedAddress;
        startConnection(audioRenderer, videoDecoder);
    }

    @Override
    public void onError(int error) {
        // Setting the stop flag ends the flush loop; the listener gets connectionTerminated before
        // reconnect is called.
        sStopRequested = true;
        sFirstConnection = true;
        GSLog.info("-reconnect-> 0");
        if (connectionParams != null && connectionParams.streamListener != null) {
            GSLog.info("conn conn NvConnection里 回调connectionTerminated");
            connectionParams.streamListener.connectionTerminated(error);
        }
        GSLog.info("-DLStreamBridge-stopConnection-> 0");
        GSLog.info("-reconnect-> 1");
        if (connectionParams != null && connectionParams.streamListener != null)
            connectionParams.streamListener.reconnect();
    }

    @Override
    public void onStatus(String status, int type, int bitRateValue) { // 通知客户端（服务端自身状态）
        if (connectionParams != null && connectionParams.streamListener != null) {
            connectionParams.streamListener.onStage(status, type, bitRateValue);
        }
    }

    @Override
    public void onClientIdAssigned(int id) {
        if (connectionParams != null && connectionParams.streamListener != null) {
            // The assigned id is forwarded through onErrorCode.
            connectionParams.streamListener.onErrorCode(id);
        }
    }

    @Override
    public void onServerMessage(String msg) {
        if (connectionParams != null && connectionParams.streamListener != null) {
            connectionParams.streamListener.onTextMessage(msg);
        }
    }

    public boolean isAllowMulti() {
        return rtspClient.isAllowMulti();
    }

}
