/*
 * Drives one streaming session: it feeds session data to an RtspConnection, reports its events to
 * state.callback, and turns local mouse, keyboard, touch and gamepad input into byte packets for a
 * WebRTC DataChannel. connectWithReset starts the connection. onConnected then calls
 * startConnection, which takes a static one-permit semaphore and sets up the native bridge, and
 * stopConnection cleans up and gives the permit back. In reliable mode, input methods rebuild a
 * 21-byte inputPacket that a 10 ms timer, started by setDataChannel, sends and repeats while it is
 * unchanged. Otherwise they update mouseState and keyState under stateLock for a polling thread.
 * Touch, controller and special packets are sent at once.
 */
package com.evvovia.games.communication.dlstream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;
import com.evvovia.base.io.data.SPController;
import org.greenrobot.eventbus.EventBus;
import com.evvovia.games.communication.dlstream.codec.audio.AudioSink;
import com.evvovia.games.communication.dlstream.codec.video.VideoDecoder;
import com.evvovia.games.communication.dlstream.packet.DualByteControlPacket;
import com.evvovia.games.communication.dlstream.packet.ExtendedControllerPacket;
import com.evvovia.games.communication.dlstream.packet.FourByteDataPacket;
import com.evvovia.games.communication.dlstream.packet.GamepadStatePacket;
import com.evvovia.games.communication.dlstream.packet.KeyboardPacket;
import com.evvovia.games.communication.dlstream.packet.MousePacket;
import com.evvovia.games.communication.dlstream.packet.Packet;
import com.evvovia.games.communication.dlstream.packet.ShortArrayPacket;
import com.evvovia.games.communication.dlstream.rstp.RtspConnection;
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes;
import com.evvovia.games.communication.jni.DLStreamBridge;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.evvovia.gamestream.core.binding.helper.InputHelper;
import com.evvovia.gamestream.core.binding.helper.PeerConnectionHelper;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.event.InterruptComboKeyEvent;
import com.lornelia.gamestream.core.event.SendMouseEvent;
import com.lornelia.gamestream.core.utils.CommonUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * 连接状态管理类
 * conn ：连接（connect）
 */
public class NvConnection implements RtspConnection.RtspConnectionListener{

    private static final String LOG_TAG = "TAG:devuser:NvConnecti";
    /**
     * Static, so one value is shared by every instance; startConnection and onReconnect both set
     * it to true.
     */
    public static boolean isConnecting = true;

    public Activity activity;
    /**
     * Target range for scaled coordinates. A screen position plus the InputHelper offset is
     * multiplied by 32767 / DL_CONTENT_WIDTH (or HEIGHT), so a point at half the content width
     * becomes 16383 after the short cast, and anything past the edge is clamped at 32767.
     */
    private static final float MAX_AXIS_VALUE = 32767f;
    private String host;
    private IGamesListener gamesListener;

    private DataChannel dataChannel = null;
    private RtspConnection rtspConnection;

    /**
     * Session record filled from appData and streamParams in the constructor. Its callback and
     * ports are read throughout, and getState and getStateAlt both return this same object.
     */
    private final BaseKeyboardDialog state;
    /**
     * Same StreamConfig object as state.config; it is passed to every rtspConnection.connect call.
     */
    private final StreamConfig eventCallback;
    /**
     * Holds the VideoDecoder saved by connectWithReset until onConnected passes it to
     * startConnection.
     */
    private VideoDecoder connConfig;
    /**
     * Holds the AudioSink, saved and used the same way as connConfig.
     */
    private AudioSink streamConfig;
    private final String sessionKey;
    private final GStreamAppSub appConfig;
    private static final byte SEND_FLAG = 0x01;
    private static final byte RECV_FLAG = 0x01;
    /**
     * Only read as MAX_KEYS / 3, which integer division makes 5, the cap on keyCount in
     * sendKeyEvent.
     */
    private static final byte MAX_KEYS = 16;
    /**
     * Static with one permit, so across all instances only one can be between the acquire in
     * startConnection and the release in stopConnection; a second startConnection blocks until
     * then.
     */
    private static final Semaphore connectPermit = new Semaphore(1);
    /**
     * True only while this instance owns the permit, which lets stopConnection release it at most
     * once per acquire.
     */
    private volatile boolean permitHeld = false;

    /**
     * Set by connectWithReset and read by getElapsedTime.
     */
    private long startTime;
    /**
     * Set to true by a stopConnection that does not reconnect; the next connectWithReset then
     * replaces rtspConnection with a new one.
     */
    boolean connectionClosed;
    /**
     * Static loop flag for the polling thread of the non-reliable mode: connectWithReset clears
     * it, and stopConnection and onReconnect set it.
     */
    private static boolean isStopped = true;
    /**
     * Chooses the input path. True builds the 21-byte inputPacket that the send timer delivers;
     * false writes mouseState and keyState under stateLock. It is read at class load and again on
     * each connectWithReset, with true as the default.
     */
    private static boolean reliableMode = SPController.getInstance().getBooleanValue("key_reliable_mode",true);

    public float mouseSpeed;

    /**
     * Filled by the lookup thread in connectWithReset when host is not an IP literal.
     */
    private InetAddress hostAddress = null;
    /**
     * Scaled position of the latest touch-down, stored into the first free pair of touchSlots.
     */
    private short touchX;
    private short touchY;
    /**
     * Rebuilt on each sendTouchMove with a length equal to the count of nonzero touchPoints
     * entries.
     */
    private short[] activeTouchPoints;
    /**
     * Ten (x, y) pairs of scaled move coordinates; entries past 2 * fingerCount keep values from
     * earlier calls.
     */
    private short[] touchPoints = new short[20];
    /**
     * Ten persistent finger slots as (x, y) pairs, where (0, 0) marks a free slot. sendTouchDown
     * fills one, sendTouchButtonOneUp frees one and sendTouchUp clears all of them.
     */
    private short[] touchSlots = new short[20];
    /**
     * Reused event objects. leftMouseEvent is posted on each button-down, rightMouseEvent on each
     * move call, and comboKeyEvent on sync button, key and scroll calls.
     */
    private final SendMouseEvent leftMouseEvent = new SendMouseEvent(1);
    private final SendMouseEvent rightMouseEvent = new SendMouseEvent(3);
    private final InterruptComboKeyEvent comboKeyEvent = new InterruptComboKeyEvent(true);
    /**
     * Five 128-byte scratch buffers, one per packet kind, so packets built on different paths do
     * not overwrite each other. Little-endian order means any multi-byte value put without its own
     * order goes low byte first.
     */
    private final ByteBuffer inputBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer keyBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer controllerBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer specialBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteBuffer touchBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Used only when reliableMode is false. Input methods write them and the polling thread reads
     * them, both under stateLock.
     */
    private final MousePacket mouseState = new MousePacket();
    private final KeyboardPacket keyState = new KeyboardPacket();
    /**
     * Guards mouseState, keyState, inputBuffer and keyBuffer between the input methods and the
     * polling thread of the non-reliable mode.
     */
    private final Lock stateLock = new ReentrantLock();
    /**
     * Last scaled absolute pointer position, copied into bytes 4 to 7 of every inputPacket built
     * afterwards.
     */
    private short absX = 0;
    private short absY = 0;
    /**
     * Relative motion for the next packet. Each move method sets them, builds the packet and
     * resets them to 0, so packets built later by key or button calls carry zero deltas.
     */
    private short relX = 0;
    private short relY = 0;

    /**
     * The activity argument must be an Activity, since it is cast below and a ClassCastException
     * follows otherwise. Field initializers written further down, such as environment and
     * inputPacket, run before this body even though they appear after it.
     */
    public NvConnection(Context activity,final GStreamAppSub appData, String extra, StreamCallback streamMenu, StreamConfig streamParams, IGamesListener iGamesListener) {
        this.state = new BaseKeyboardDialog(activity);
        this.state.callback = streamMenu;
        this.state.config = streamParams;
        this.sessionKey = appData.getSessionKey();
        this.state.rtspTcpPort = appData.getRtspTcpPort();
        this.host = appData.getHost();
        this.eventCallback = streamParams;
        this.gamesListener = iGamesListener;
        this.state.videoPort = appData.getVideoPort();
        this.state.audioPort = appData.getAudioPort();
        this.state.controlPort = appData.getControlPort();
        this.state.testNetDelayPort = appData.getTestNetDelayPort();
        this.state.testNetDelayEnabled = SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true);
        // With the delay test turned off in preferences, port 0 replaces the port from appData.
        if(!this.state.testNetDelayEnabled){
            this.state.testNetDelayPort = 0;
        }
        this.state.sessionKey = appData.getSessionKey();
        this.state.appId = appData.getAppId();
        // 直接从SP里拿
        this.mouseSpeed = SPController.getInstance().getMouseSpeed();
        this.state.mousePort = appData.getMousePort();
        this.activity = (Activity) activity;
        this.appConfig = appData;
        this.state.width = streamParams.getWidth();
        this.state.height = streamParams.getHeight();
        this.state.frameRate = streamParams.getFrameRate();
        this.state.timeout = streamParams.getTimeout();

        // This instance registers as the listener, so RTSP events arrive at onConnected,
        // onReconnect, onBitrateChanged and the other overrides.
        rtspConnection = new RtspConnection();
        rtspConnection.setActivity((Activity) this.state.context);
        rtspConnection.setConnectionListener(this);
        rtspConnection.setGamesListener(gamesListener);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The value is also pushed into appData, so the appConfig handed to later connect calls
        // carries it.
        environment = sharedPref.getString("key_debug_environment", "release");
        appData.setEnvironment(environment);
    }

    /**
     * Sends message 50 with argument 0, the same notification onDataUpdate sends for message type
     * 7.
     */
    public void sendStartMessage() {
        if (this.state.callback != null) {
            this.state.callback.notifyMessage(50, 0);
        }
    }

    public void pause() {
        rtspConnection.startRelay();
    }

    public void resume() {
        rtspConnection.stopRelay();
    }

    public void refreshConnection() {
        rtspConnection.updateRoom();
    }

    /**
     * Runs from onConnected with the sinks saved by connectWithReset. The optional polling thread
     * starts first, then the video capabilities and host go into state. Next the static permit is
     * taken, blocking while another instance holds it, and only then is the native bridge set up.
     */
    private void startConnection(final AudioSink audioClient, final VideoDecoder videoClient) {
        isConnecting = true;
        if (!reliableMode) {
            // In non-reliable mode this thread wakes about every 30 ms until isStopped turns true.
            // It turns mouseState and keyState into bytes of inputPacket, which the send timer
            // then delivers.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(!isStopped) {
                        try {
                            GSLog.info("---sendInputPacket---> ");
                            // Held for the whole copy so an input method cannot change mouseState,
                            // keyState or their buffers midway; the sleep runs outside it.
                            stateLock.lock();

                            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, (short) 0, (short) 0, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
                            // Bytes 1 to 10 of inputBuffer land in packet bytes 2 to 11, after
                            // which bytes 12 to 20 are cleared.
                            inputPacket[2] = inputBuffer.array()[1];
                            inputPacket[3] = inputBuffer.array()[2];
                            for (int i = 4; i < 12; i++) {
                                inputPacket[i] = inputBuffer.array()[i - 1];
                            }
                            for (int i = 12; i < 21; i++) {
                                inputPacket[i] = 0x00;
                            }
                            mouseState.reset();
                            mouseState.write(inputBuffer);
                            // 键盘状态：最近 50ms 内有退格键时按下，否则抬起
                            if (System.currentTimeMillis() - lastKeyTime < 50) {
                                // 3 and 4 are the press and release values that callers of
                                // sendKeyEvent use, as in the Ctrl+Shift+Esc sequence of
                                // sendSpecialOperate; 0x8 is the keyCode that sendKeyEvent
                                // timestamps in this mode.
                                keyState.setKeyState((short) 0x8, (byte) 3, (byte) 0x0);
                            } else {
                                keyState.setKeyState((short) 0x8, (byte) 4, (byte) 0x0);
                            }

                            keyState.write(keyBuffer);

                            // A 10-byte copy of keyBuffer; its bytes 1 to 8 go into packet bytes
                            // 13 to 20 below.
                            byte[] test = new byte[10];
                            System.arraycopy(keyBuffer.array(), 0, test, 0, 10);


                            // At the end of each pass, bytes 2 to 12 hold 0 and bytes 13 to 20
                            // hold the keyboard bytes, replacing the mouse bytes copied above.
                            inputPacket[2] = 0;
                            inputPacket[3] = 0;
                            for (int i = 4; i < 12; i++) {
                                inputPacket[i] = 0;
                            }
                            inputPacket[12] = 0x00;
                            for (int i = 0; i < 8; i++) {
                                inputPacket[13 + i] = test[i + 1];
                            }
                            stateLock.unlock();
                            // Sets the poll rate to at most about 33 passes per second.
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
            thread.start();
        }
        this.state.videoCapabilities = videoClient.getCapabilities();
        this.state.host = host;

        GSLog.info("---NvConnection---> start 0");

        try {
            // Blocks with no timeout until the holder calls stopConnection.
            connectPermit.acquire();
            permitHeld = true;
        } catch (InterruptedException e){
            // On interrupt, permitHeld stays false, so a later stopConnection does not release a
            // permit this instance never took, and the bridge is not set up.
            this.state.callback.onTextStatus(e.getMessage());
            this.state.callback.onPortResolved("Acquire the connection", 0);
            return;
        }


        GSLog.info("---NvConnection---> start 1");

        // Locking the class object keeps setup from overlapping cleanupBridge in stopConnection,
        // which takes the same lock.
        synchronized(DLStreamBridge.class){
            DLStreamBridge.setupBridge(videoClient, audioClient, this.state.callback);
            GSLog.info("-DLStreamBridge-startConnection-> isEnableAllowMulti = " + rtspConnection.isAllowMultiConn());
        }

        GSLog.info("---NvConnection---> start 3");
    }

    /**
     * Calls exitLocal(true); enableReconnect calls the same method with false.
     */
    public void disconnect() {
        rtspConnection.exitLocal(true);
    }

    /**
     * Sets isStopped first, which ends the polling thread within one sleep. Then the native bridge
     * is cleaned under the class lock and connectionClosed records whether the next connect needs
     * a fresh RtspConnection. The permit is released last, so another instance can start only
     * after cleanup. The send timer is left running; cancelInputTimer stops it.
     */
    public void stopConnection(boolean isNeedReconnected) {
        isStopped = true;
        long start0 = System.currentTimeMillis();
        GSLog.info("-DLStreamBridge-stopConnection-> ");
        synchronized(DLStreamBridge.class){
            GSLog.info("conn conn 底层断开链接 isNeedReconnected = "+ isNeedReconnected);
            DLStreamBridge.cleanupBridge();
        }

        long stop0 = System.currentTimeMillis();

        GSLog.info("--stop-consume-0> " + (stop0 - start0) +" ms");

        // Without reconnect the session counts as closed, so connectWithReset will build a new
        // RtspConnection; with reconnect the current one is reused.
        if(!isNeedReconnected) {
            GSLog.info("conn conn 发送connClose 指令");
            connectionClosed = true;

            long stop1 = System.currentTimeMillis();
            GSLog.info("--stop-consume-1> " + (stop1 - start0) +" ms");
        }else{
            connectionClosed = false;
        }

        // Releasing only when held keeps the semaphore at one permit; a second release would let
        // two connections past acquire.
        if (permitHeld) {
            permitHeld = false;
            connectPermit.release();
        }

        long stop       = System.currentTimeMillis();
        GSLog.info("--stop-consume-2> " + (stop - start0) +" ms");

    }

    public int getAverageLatency() {
        return DLStreamBridge.getAverageNetworkLatency();
    }

    public BaseKeyboardDialog getState() {
        return this.state;
    }

    public BaseKeyboardDialog getStateAlt() { return this.state; }

    /**
     * Measured from the last connectWithReset. Before any connect, startTime is 0, so the result
     * is the current epoch time in milliseconds.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public boolean isEnableAllowMulti(){
        return rtspConnection.isAllowMultiConn();
    }

    public void enableReconnect() {
        rtspConnection.exitLocal(false);
    }

    public void startStream() {
        rtspConnection.onConnectionLost();
    }

    public void startSession() {
        rtspConnection.requestIdr();
    }

    public void stopSession() {
        rtspConnection.onConnectSuccess();
    }
    //键鼠

    private Timer sendTimer;
    /**
     * sendTask and sendTimer are replaced together by startInputTimer and cleared together by
     * cancelInputTimer, both synchronized on this instance.
     */
    private TimerTask sendTask;

    /**
     * Assigned in the constructor from the debug environment preference; this initializer runs
     * first.
     */
    public String environment = "";

    /**
     * Modifier bit mask written to packet byte 12; for example, pressing keyCode 162 then 160
     * gives 1 | 2 = 3.
     */
    public byte buttonFlags = 0;

    /**
     * Last modifier keyCode pressed in reliable mode, reset to 0 when any modifier is released.
     */
    public short lastKeyCode = 0;

    /**
     * Number of valid entries at the front of pressedKeys, from 0 to 5, sent in byte 14;
     * pressedKeys fills bytes 15 to 20.
     */
    public int keyCount = 0;
    public byte[] pressedKeys = {0, 0, 0, 0, 0, 0};
    /**
     * Scratch flag for the duplicate check in sendKeyEvent, cleared after each key-down.
     */
    public boolean keyFound = false;

    /**
     * Live packet that the send timer clones. buildInputPacket fills and returns this same array,
     * so assigning its result back keeps one array. lastSentPacket is the last copy sent, and
     * resendCount counts timer ticks since it changed.
     */
    public byte[] inputPacket = new byte[21];
    public byte[] lastSentPacket = new byte[21];
    public int resendCount = 0;

    /**
     * Cancels any earlier timer, rebuilds inputPacket from the current fields, then runs a task on
     * a daemon Timer every 10 ms. A changed packet is sent once and resets resendCount. An
     * unchanged one is sent again while ++resendCount stays below 100, giving 99 repeats, about
     * one second, then silence until the packet changes.
     */
    public synchronized void startInputTimer() {
        cancelInputTimer();

        inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
        sendTask = new TimerTask() {
            @Override
            public void run() {
                // A copy taken under the lock buildInputPacket holds, so no half-built packet is
                // sent; the send itself runs outside the lock.
                byte[] packet;
                synchronized (NvConnection.this) {
                    packet = inputPacket.clone();
                }
                // lastSentPacket starts as 21 zeros, so the first tick sends unless the packet is
                // all zeros too.
                if (!Arrays.equals(lastSentPacket, packet)) {
                    resendCount = 0;
                    if (dataChannel != null) {
                        // true marks the buffer as binary data rather than text.
                        DataChannel.Buffer b = new DataChannel.Buffer(ByteBuffer.wrap(packet), true);
                        dataChannel.send(b);
                    }

                    // Copying element by element keeps lastSentPacket a separate array from the
                    // clone.
                    for (int i = 0; i < packet.length; i++) {
                        lastSentPacket[i] = packet[i];
                    }
                    return;
                }

                // 数据未变化时最多再重发 100 次
                if (++resendCount < 100 && dataChannel != null) {
                    DataChannel.Buffer b = new DataChannel.Buffer(ByteBuffer.wrap(packet), true);
                    dataChannel.send(b);
                }

                // resendCount keeps rising by one per tick while nothing changes. Pulling it back
                // to 100 keeps it far from int overflow and still at or above 100, so the repeats
                // stay off.
                if (resendCount > 10000) {
                    resendCount = 100;
                }
            }
        };

        // A daemon Timer thread does not keep the process alive on its own.
        sendTimer = new Timer(true);
        // Fixed-delay schedule: the first run is immediate, then each run starts 10 ms after the
        // previous one ends.
        sendTimer.schedule(sendTask, 0, 10);
    }
    byte[] repairPacket = null;
    /**
     * Rebuilds with scroll byte and button byte both 0, replacing the scroll packet that
     * sendMouseScrollSync leaves in place, which the timer would otherwise keep holding.
     */
    public void sendScrollCancel(){
        inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
    }
    @Override
    public void onBitrateChanged(int bitrate) {
        if (state != null) {
            if (state.callback != null) {
                // The value is multiplied by 1000, so 8000 reaches the callback as 8000000.
                state.callback.notifyMessage(5, bitrate * 1000);
            }
        }
    }
    public void notifyError(int code) {
        if (this.state.callback != null) {
            this.state.callback.onRetryCountChanged(code);
        }

    }
    public void notifyWarning(int code) {
        if (this.state.callback != null) {
            this.state.callback.onErrorReceived(code);
        }

    }
    public void setBitrate(int value) {
        this.rtspConnection.changeBitrateLevel(value);
    }

    public void setFrameRate(int value) {
        this.rtspConnection.changeFps(value);
    }
    public void connect(AudioSink audioSink, VideoDecoder videoDecoder) {

        connectWithReset(audioSink, videoDecoder, false);
    }

    /**
     * Re-reads reliableMode, clears isStopped and stores the sinks for onConnected. An IP literal
     * host connects on the calling thread. Any other host is resolved on a new thread and replaced
     * by its address text, so later calls take the direct path. Lookup or connect failures are
     * reported as code 2000.
     */
    public void connectWithReset(AudioSink audioSink, VideoDecoder videoDecoder, boolean reset) {
        reliableMode = SPController.getInstance().getBooleanValue("key_reliable_mode", true);
        this.startTime = System.currentTimeMillis();
        isStopped = false;
        this.streamConfig = audioSink;
        this.connConfig = videoDecoder;
        // After a closed stop, the old RtspConnection is dropped and a new one gets the same setup
        // as in the constructor.
        if (connectionClosed) {
            rtspConnection = new RtspConnection();
            rtspConnection.setActivity((Activity) this.state.context);
            rtspConnection.setConnectionListener(this);
            rtspConnection.setGamesListener(gamesListener);
        }
        if (CommonUtil.isIp(this.host)) {
            GSLog.info("conn conn NvConnection里 RtsConnection start0");
            this.rtspConnection.connect(this.host, this.state.controlPort, this.sessionKey, this.eventCallback, this.appConfig);
        } else {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getByName may block on a network lookup, which is why this runs on its
                        // own thread.
                        hostAddress = InetAddress.getByName(host);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    if (hostAddress != null) {
                        host = hostAddress.getHostAddress();
                        // If the address text still fails CommonUtil.isIp, it is wrapped in square
                        // brackets before use.
                        if (!CommonUtil.isIp(host)) {
                            host = "[" + host + "]";
                        }

                        try {
                            GSLog.info("conn conn NvConnection里 RtsConnection start1");
                            rtspConnection.connect(host, state.controlPort, sessionKey, eventCallback, appConfig);
                        } catch (Exception e) {
                            GSLog.info("conn conn NvConnection里 connectionTerminated0 2000");
                            // Any exception from connect reports 2000, the same code as a failed
                            // lookup, and nothing is thrown to the caller.
                            state.callback.onCodeReceived(2000);
                        }
                    } else {
                        GSLog.info("conn conn NvConnection里 connectionTerminated1 2000");
                        state.callback.onCodeReceived(2000);
                    }

                }
            })).start();
        }
    }
    public void sendText(String text) {
        this.rtspConnection.sendClipboard(text);
    }

    /**
     * A typed character with no key of its own (IME text) goes to the host as text, like the
     * clipboard. flags is kept for the caller's signature; no flag is defined.
     */
    public void sendUnicodeChar(int flags, int codePoint) {
        // toChars yields a surrogate pair for code points above 0xFFFF, so 0x1F600 becomes a
        // two-char string; an invalid code point throws IllegalArgumentException.
        sendText(new String(Character.toChars(codePoint)));
    }

    public void setNoCoordinate( boolean noneCoordinate) {
        if(noneCoordinate) {
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
        }else {
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
        }
    }
    /**
     * Scales the point as sendMouseMove does, clamping only the top at 32767, so negative values
     * pass through. The point goes into the first free pair among the first fingerCount slots,
     * then all slots are sent. If none of those pairs is free, the point is not stored, but the
     * packet is still sent.
     */
    public void sendTouchDown(byte fingerCount, float x, float y) {

        this.touchX = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (x + InputHelper.offsetX), MAX_AXIS_VALUE);
        this.touchY = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (y + InputHelper.offsetY), MAX_AXIS_VALUE);

        // 填入第一个空闲的坐标槽
        for(int i = 0; i < fingerCount * 2; i += 2) {
            // A pair counts as free only when both values are 0, so a touch that scales to (0, 0)
            // looks like an empty slot. touchSlots holds ten pairs, so fingerCount must stay at 10
            // or below to keep i + 1 inside the array.
            if (this.touchSlots[i] == 0 && this.touchSlots[i + 1] == 0) {
                this.touchSlots[i] = this.touchX;
                this.touchSlots[i + 1] = this.touchY;
                break;
            }
        }
        // The packet covers fingerCount pairs of the shared touchSlots array.
        this.sendTouchButtonDown(fingerCount, this.touchSlots, true);
    }

    public void sendTouchButtonUp(byte fingerCount, float x, float y) {

        // x and y are not read; sendTouchUp clears every slot, so all fingers are released at
        // once.
        this.sendTouchUp(fingerCount, this.touchSlots, true);
    }

    /**
     * Dispatches on specialOperate: 3 changes bitrate, 12 sends a 3-byte control packet and 2
     * sends Ctrl+Shift+Esc; any other value does nothing. For 12, setFirstValue gets
     * reversedValuesTwo + 1, so 0 is sent as 1.
     */
    public void sendSpecialOperate(short specialOperate, int reversedValuesOne, int reversedValuesTwo, int remoteWidth, int remoteHeight) {
        GSLog.info("-sendSpecialOperate--> specialOperate = " + specialOperate
                + " ,reversedValuesOne = " + reversedValuesOne
                + " ,reversedValuesTwo = " + reversedValuesTwo
        );
        if (specialOperate == 3) {
            rtspConnection.changeBitrate(reversedValuesOne);
        } else if (specialOperate == 12) {
            DualByteControlPacket dualByteControlPacket = new DualByteControlPacket();
            dualByteControlPacket.setSecondValue((byte) reversedValuesOne);
            dualByteControlPacket.setFirstValue((byte) (reversedValuesTwo+1));
            dualByteControlPacket.write(specialBuffer);
            byte[] data = new byte[3];
            // Only the first 3 bytes of the backing array of specialBuffer are sent.
            System.arraycopy(specialBuffer.array(), 0, data, 0, 3);
            DataChannel.Buffer b = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
            if (dataChannel != null){
                dataChannel.send(b);
            }
        }else if(specialOperate == 2){
            // ctrl + shift + esc
            sendKeyEvent((short) 162, (byte) 3, (byte) 0);
            sendKeyEvent((short) 160, (byte) 3, (byte) 0);
            sendKeyEvent((short) 27, (byte) 3, (byte) 0);
            try {
                // The 50 ms hold blocks the caller. In reliable mode the timer samples inputPacket
                // every 10 ms, so without the pause all six calls could land between two ticks and
                // only the final released state would go out.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Releases go in the reverse order of the presses.
            sendKeyEvent((short) 27, (byte) 4, (byte) 0);
            sendKeyEvent((short) 160, (byte) 4, (byte) 0);
            sendKeyEvent((short) 162, (byte) 4, (byte) 0);
        }
    }

    @Override
    public void onRetry(int retry) {
        this.state.callback.onDecoderStatus(retry);
    }


    /**
     * Synchronized with startInputTimer so a restart cannot interleave with cancellation;
     * Timer.cancel lets a run already in progress finish.
     */
    public synchronized void cancelInputTimer() {
        if (sendTask != null) {
            sendTask.cancel();
            sendTask = null;
        }

        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
    }
    public void clearState() {
        rtspConnection.sendForgoControl();
    }

    @Override
    public void onConnected(String serverInfo) {
        this.state.serverInfo = serverInfo;
        startConnection(streamConfig, connConfig);
    }

    /**
     * Frees pair index in touchSlots so the next sendTouchDown can reuse it; for example, index 2
     * zeroes entries 4 and 5. index must be 0 to 9.
     */
    public void sendTouchButtonOneUp(byte fingerCount, byte index, float x, float y) {
        short[] slots = this.touchSlots;
        int position = index * 2;
        slots[position] = 0;
        slots[position + 1] = 0;
        this.sendTouchOneUp(fingerCount, index, slots, true);
    }

    public void sendTouchOneUp(byte fingerCount, byte index, short[] points, boolean valueFlag) {

    }

    public void onAbsoluteMove(float x, float y, int type, boolean transformError) {

    }

    public void onAxisChanged(float x, float y) {

    }

    public void onDataReceived(int first, int second, byte[] data) {

    }

    @Override
    public void onStageReport(String stage, int percent, int type) {
        if(this.state != null && this.state.callback != null){
            this.state.callback.onEndpointResolved(stage, percent, type);
        }
    }

    @Override
    public void onErrorCode(int err) {

        if(this.state != null && this.state.callback != null){
            this.state.callback.onStatusCodeReceived(err);
        }

    }

    @Override
    public void onLog(String msg) {

        if(this.state != null && this.state.callback != null){
            this.state.callback.onServerNameReceived(msg);
        }

    }

    public void onSizeChanged(int width, int height) {

    }

    public void setConnectionParams(String connectionMainName, String connectionName) {
        rtspConnection.destroyRoom(connectionMainName, connectionName);
    }

    public void setResolutionInfo(int width, int height, String deviceResolution) {
        rtspConnection.processControl(width, height, deviceResolution);
    }

    public void start() {
        rtspConnection.applyControl();
    }

    public void setClients(List<RtspRoomRes.ClientId> clients) {
        rtspConnection.retractControl(clients);
    }

    /**
     * A non-null channel restarts the send timer. Passing null leaves any running timer in place,
     * but every send checks dataChannel for null and skips.
     */
    public void setDataChannel(DataChannel dataChannel) {
        this.dataChannel = dataChannel;

        if (dataChannel != null) {
            startInputTimer();
        }
    }

    public void setSessionDescription(SessionDescription description) {
        this.rtspConnection.sendSdp(description);
    }

    public void addIceCandidate(IceCandidate candidate) {
        this.rtspConnection.sendCandidate(candidate);
    }

    public void setPortInfo(String host, int port) {
        this.rtspConnection.sendEvent(host, port);
    }

    /**
     * Sent only while rtspConnection.isDefaultBitrate() is true: three 0x09 bytes, then the three
     * arguments, each cut to its low byte, so 300 becomes 44.
     */
    public void sendInfoPacket(int syncFlag, int model, int timered) {

        if (rtspConnection.isDefaultBitrate()) {
            byte[] bArr = {0x09, 0x09, 0x09, (byte) syncFlag, (byte) model, (byte) timered};

            if (dataChannel != null) {
                DataChannel.Buffer b = new DataChannel.Buffer(ByteBuffer.wrap(bArr), true);
                dataChannel.send(b);
            }
        }
    }

    public void setBindingHelper(PeerConnectionHelper peerConnectionHelper) {
        rtspConnection.setPeerHelper(peerConnectionHelper);
    }

    /**
     * Only a true value reaches the callback.
     */
    public void onFocusChanged(boolean ready) {
        if(ready){
            this.state.callback.onStreamReady();
        }
    }

    /**
     * Stops the polling thread, then reports the error code before asking the callback to
     * reconnect, each only when state.callback exists.
     */
    @Override
    public void onReconnect(int errorCode) {
        isStopped = true;
        isConnecting = true;
        GSLog.info("-reconnect-> 0");
        if(this.state != null && this.state.callback != null){
            GSLog.info("conn conn NvConnection里 回调connectionTerminated");
            this.state.callback.onCodeReceived(errorCode);
        }
        GSLog.info("-DLStreamBridge-stopConnection-> 0");

        GSLog.info("-reconnect-> 1");
        if(this.state != null && this.state.callback != null){
            this.state.callback.reconnect();
        }
    }

    /**
     * Every frame goes to the callback; message type 7 also sends message 50, as sendStartMessage
     * does.
     */
    public void onDataUpdate(byte[] yuvData, int width, int messageType, int pts, int len) {
        if (this.state != null && this.state.callback != null) {
            this.state.callback.onVideoDataReceived(yuvData, width, messageType, pts, len);
            if (messageType == 7) {
                this.state.callback.notifyMessage(50, 0);
            }
        }
    }

    public void setSpeed(float mSpeed) {
        if(this.state != null && this.state.callback != null){
            this.state.callback.onLatencyUpdated(mSpeed);
        }
    }

    public void onRawPacket(short type, int first, int second, int stampAndRight, int isMouseScroll, byte[] data, short mode) {

    }

    public void sendMouseButtonDown(byte button, float x, float y) {
        sendMouseButtonDownSync(button, x, y,false);
    }

    /**
     * Always posts leftMouseEvent, plus comboKeyEvent when sync is set. In reliable mode the
     * button goes into packet byte 3, and with sync it is also saved in pendingButton and
     * buttonPressed so drag and keep-button moves repeat it. In the other mode each of the three
     * flags is set from the button, so pressing one clears the other two in mouseState.
     */
    public void sendMouseButtonDownSync(byte button, float x, float y, boolean sync) {

        EventBus.getDefault().post(leftMouseEvent);
        if(sync){
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {

            // This packet is written to inputBuffer only; the timer sends inputPacket.
            new GamepadStatePacket((byte) 0x7, button, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f)).write(inputBuffer);
            // 按键 1/2/3 对应 HID 按键位 1/4/2
            if(sync) {
                buttonPressed = sync;
                if (button == 1) {
                    pendingButton = button;
                } else if (button == 2) {
                    pendingButton = 4;
                } else {
                    // Button 3, and any other number that is not 1 or 2, ends up here as value 2.
                    pendingButton = 2;
                }
                inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) (pendingButton), absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            }else{
                byte buttonTemp = 0x00;
                if (button == 1) {
                    buttonTemp = button;
                } else if (button == 2) {
                    buttonTemp = 4;
                } else {
                    buttonTemp = 2;
                }
                inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) (buttonTemp), absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            }
        } else {
            stateLock.lock();
            mouseState.setLeftButton(1 == button);
            mouseState.setRightButton(3 == button);
            mouseState.setMiddleButton(2 == button);
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * Set by a sync button-down and cleared by a sync button-up; while true, drag and keep-button
     * moves put pendingButton in byte 3.
     */
    public boolean buttonPressed = false;
    public boolean repairFlag = false;

    /**
     * Mapped bit value of the last sync-pressed button: 1, 4 or 2.
     */
    public byte pendingButton = 0x00;
    /**
     * Time of the last keyCode 8 event in non-reliable mode; the polling thread reports that key
     * as pressed for 50 ms after it.
     */
    long lastKeyTime;

    public void setUiVisible(boolean visible) {
        // The callback runs later on the UI thread with the captured visible value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state.callback.onConnectionStateChanged(visible);
            }
        });
    }

    public void sendMouseButtonUp(byte button, float x,  float y) {
        sendMouseButtonUpSync(button, x, y,false);
    }

    /**
     * With sync, pendingButton and buttonPressed are cleared before the rebuild. A non-sync up
     * leaves them, so byte 3 of the rebuilt packet still holds whatever a sync down stored, or 0
     * if there was none. In the other mode only the flag of the released button is cleared.
     */
    public void sendMouseButtonUpSync(byte button, float x, float y, boolean sync) {

        if(sync){
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {

            new GamepadStatePacket((byte) 0x8, button, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f)).write(inputBuffer);
            if(sync) {
                pendingButton = 0x00;
                buttonPressed = false;
            }
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) (pendingButton), absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
        } else {
            stateLock.lock();
            if (1 == button) {
                mouseState.setLeftButton(false);
            }
            if (3 == button) {
                mouseState.setRightButton(false);
            }
            if (2 == button) {
                mouseState.setMiddleButton(false);
            }
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * This overload always posts comboKeyEvent.
     */
    public void sendKeyEvent(short keyCode, byte keyMap, byte modifier) {
        sendKeyEvent(keyCode, keyMap, modifier,true);
    }

    /**
     * In reliable mode, x and y plus the offset are scaled and clamped at 0x7fff, the same 32767
     * limit, and the deltas are truncated to short; the packet carries button byte 0. Non-reliable
     * mode scales x and y without the offset into the delta fields of mouseState and passes deltaX
     * and deltaY as scroll.
     */
    public void sendMouseMove(float x, float y, int type, boolean flag, float deltaX, float deltaY) {

        EventBus.getDefault().post(rightMouseEvent);

        if (reliableMode) {
            absX = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (x + InputHelper.offsetX), 0x00007fff);
            absY = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (y + InputHelper.offsetY), 0x00007fff);
            relX = (short) deltaX;
            relY = (short) deltaY;


            Packet tempPacket = new GamepadStatePacket((byte) 0x0, (byte) 0x00, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f));
            // Built before relX and relY are reset, so the deltas appear only in this packet.
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            relX = 0x0;
            relY = 0x0;

            tempPacket.write(inputBuffer);

        } else {
            stateLock.lock();
            mouseState.setDeltaX((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * x));
            mouseState.setDeltaY((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT * y));
            mouseState.setScrollX((short) deltaX);
            mouseState.setScrollY((short) deltaY);
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * Same as sendMouseMove except for the button byte, chosen below.
     */
    public void sendMouseDragMove(float x, float y, int type, boolean flag, float deltaX, float deltaY) {

        EventBus.getDefault().post(rightMouseEvent);

        if (reliableMode) {
            absX = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (x + InputHelper.offsetX), 0x00007fff);
            absY = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (y + InputHelper.offsetY), 0x00007fff);
            relX = (short) deltaX;
            relY = (short) deltaY;

            Packet tempPacket = new GamepadStatePacket((byte) 0x0, (byte) 0x00, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f));
            // 未按住按键时按左键上报
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, buttonPressed ? pendingButton : (byte) 0x01, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            relX = 0x0;
            relY = 0x0;

            tempPacket.write(inputBuffer);

        } else {
            stateLock.lock();
            mouseState.setDeltaX((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * x));
            mouseState.setDeltaY((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT * y));
            mouseState.setScrollX((short) deltaX);
            mouseState.setScrollY((short) deltaY);
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * The button byte starts from byte 3 of the previous packet. It then becomes pendingButton
     * when buttonPressed is set, or 1 when pressLeft is set, and otherwise stays as it was.
     */
    public void sendMouseMoveKeepButton(float x, float y, int type, boolean flag, float deltaX, float deltaY, boolean pressLeft) {

        EventBus.getDefault().post(rightMouseEvent);

        if (reliableMode) {
            absX = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (x + InputHelper.offsetX), 0x00007fff);
            absY = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (y + InputHelper.offsetY), 0x00007fff);
            relX = (short) deltaX;
            relY = (short) deltaY;

            Packet tempPacket = new GamepadStatePacket((byte) 0x0, (byte) 0x00, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f));
            // 保留上一次的按键状态
            byte[] packet = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, inputPacket[3], absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            // buildInputPacket returns the live inputPacket array itself, so packet and
            // inputPacket are one array and setting packet[3] below changes the live packet. The
            // inputPacket[3] argument was read before that array was overwritten.
            inputPacket = packet;
            if (buttonPressed) {
                packet[3] = pendingButton;
            } else if (pressLeft) {
                packet[3] = 0x1;
            }
            relX = 0x0;
            relY = 0x0;

            tempPacket.write(inputBuffer);

        } else {
            stateLock.lock();
            mouseState.setDeltaX((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * x));
            mouseState.setDeltaY((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT * y));
            mouseState.setScrollX((short) deltaX);
            mouseState.setScrollY((short) deltaY);
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * Builds like sendMouseMove, then writes buttons straight into byte 3 of the live packet.
     */
    public void sendMouseMoveWithButton(float x, float y, int type, boolean flag, float deltaX, float deltaY, byte buttons) {

        EventBus.getDefault().post(rightMouseEvent);

        if (reliableMode) {
            absX = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (x + InputHelper.offsetX), 0x00007fff);
            absY = (short) Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (y + InputHelper.offsetY), 0x00007fff);
            relX = (short) deltaX;
            relY = (short) deltaY;

            Packet tempPacket = new GamepadStatePacket((byte) 0x0, (byte) 0x00, absX, absY, relX, relY, (byte) 0x0, (byte) (0x00 & 0x7f));
            inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            relX = 0x0;
            relY = 0x0;

            tempPacket.write(inputBuffer);
            inputPacket[3] = buttons;

        } else {
            stateLock.lock();
            mouseState.setDeltaX((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * x));
            mouseState.setDeltaY((short) (MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT * y));
            mouseState.setScrollX((short) deltaX);
            mouseState.setScrollY((short) deltaY);
            mouseState.write(inputBuffer);
            stateLock.unlock();
        }
    }

    /**
     * In reliable mode only the low byte of keyCode is kept, so 0x141 becomes 0x41. A down adds
     * the key unless it is already present and sets its modifier bit; an up removes it by shifting
     * later entries left. In the other mode keyCode 8 only records lastKeyTime and returns, and
     * other keys go to keyState under stateLock.
     */
    public void sendKeyEvent(short keyCode, byte keyMap, byte modifier, boolean motionFalg) {
        if(motionFalg){
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {
            byte key = (byte) keyCode;
            Packet tempKeyPacket = new FourByteDataPacket(keyMap, key, modifier, (byte) 0x0);
            tempKeyPacket.write(keyBuffer);
            // keyMap 为 3 表示按下，其余表示抬起
            if (keyMap == 3) {
                for (int i = 0; i < keyCount; i++) {
                    if (pressedKeys[i] == key) {
                        keyFound = true;
                    }
                }

                if (!keyFound) {
                    // With 5 keys held, a new one goes into index 5 and the count falls back to 5.
                    // Index 5 then holds the newest extra key and is still sent in byte 20, since
                    // all six entries are copied.
                    pressedKeys[keyCount] = key;
                    keyCount++;

                    if (keyCount > MAX_KEYS / 3) {
                        keyCount = MAX_KEYS / 3;
                    }
                }

                keyFound = false;

                // Windows 虚拟键码的左右修饰键映射为 HID 修饰位
                switch (keyCode) {
                    case 160:
                        buttonFlags |= 2;
                        lastKeyCode = keyCode;
                        break;
                    case 161:
                        buttonFlags |= 32;
                        lastKeyCode = keyCode;
                        break;
                    case 162:
                        buttonFlags |= 1;
                        lastKeyCode = keyCode;
                        break;
                    case 163:
                        buttonFlags |= 16;
                        lastKeyCode = keyCode;
                        break;
                    case 164:
                        buttonFlags |= 4;
                        lastKeyCode = keyCode;
                        break;
                    case 165:
                        buttonFlags |= 64;
                        lastKeyCode = keyCode;
                        break;
                }

                // Each pressed modifier adds its bit to buttonFlags, so held modifiers combine.
                inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            } else {
                for (int i = 0; i < keyCount; i++) {
                    if (pressedKeys[i] == key) {
                        // Shifting stops at index 4 reading index 5, then index 5 is zeroed; for
                        // example, [A, B, C, 0, 0, 0] without B becomes [A, C, 0, 0, 0, 0].
                        for (int j = i; j < 0x05; j++) {
                            pressedKeys[j] = pressedKeys[j + 1];
                        }
                        pressedKeys[0x05] = 0x00;
                    }
                }

                // Decremented once per key-up, even when the key was not in the list, and held at
                // 0.
                keyCount--;
                if (keyCount < 0) {
                    keyCount = 0;
                }

                switch (keyCode) {
                    case 160:
                    case 161:
                    case 162:
                    case 163:
                    case 164:
                    case 165:
                        // Releasing any one modifier clears every bit; for example, 3 for Ctrl and
                        // Shift held becomes 0 when only Shift is released.
                        buttonFlags = 0;
                        lastKeyCode = 0;
                        break;
                }

                inputPacket = buildInputPacket((byte) 0x01, (byte) 0x11, (byte) 0x00, (byte) 0x00, absX, absY, relX, relY, buttonFlags, (byte) 0x00, (byte) keyCount, pressedKeys);
            }

        } else {
            if (keyCode == 8) {
                lastKeyTime = System.currentTimeMillis();
                return;
            }
            stateLock.lock();
            keyState.setKeyState(keyCode, keyMap, modifier);
            keyState.write(keyBuffer);
            stateLock.unlock();
        }

    }
    /**
     * points is not read: all 20 slots are cleared and the zeroed slots are sent. The length is 3
     * bytes plus 4 per finger, so 2 fingers send 11 bytes, and 10 fingers, the most touchSlots
     * holds, send 43 bytes of the 128-byte buffer.
     */
    public void sendTouchUp(byte fingerCount, short[] points, boolean valueFlag) {

        for(int i = 0; i < this.touchSlots.length; ++i) {
            this.touchSlots[i] = 0;
        }

        new ShortArrayPacket(fingerCount, this.touchSlots, (byte) 0).write(touchBuffer);
        int length = fingerCount * 4 + 3;
        byte[] data = new byte[length];
        System.arraycopy(touchBuffer.array(), 0, data, 0, length);
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
        if (this.dataChannel != null) {
            this.dataChannel.send(buffer);
        }

    }

    /**
     * Unlike the button methods, this default passes sync as true, so comboKeyEvent is posted.
     */
    public void sendMouseScroll(byte scroll) {
        this.sendMouseScrollSync(scroll,true);
    }

    /**
     * Reliable mode puts scroll in byte 2 and 4 in byte 3; the packet stays until a later rebuild
     * such as sendScrollCancel. The other mode stores scroll with setMode.
     */
    public void sendMouseScrollSync(byte scroll ,boolean sync) {
        if(sync){
            EventBus.getDefault().post(comboKeyEvent);
        }
        if (reliableMode) {

            Packet packet = new GamepadStatePacket((byte) 0x00, (byte) 0x00, this.absX, this.absY, relX, relY, scroll, (byte) (0x00 & 0x7f));
            packet.write(this.inputBuffer);
            this.inputPacket = this.buildInputPacket((byte) 1, (byte) 17, scroll, (byte) 4, this.absX, this.absY, this.relX, this.relY, this.buttonFlags, (byte) 0, (byte) this.keyCount, this.pressedKeys);
        } else {
            stateLock.lock();
            this.mouseState.setMode(scroll);
            this.mouseState.write(this.inputBuffer);
            stateLock.unlock();
        }
    }

    /*
    * 手指移动
    * @param fingerCount 手指数量，手指数量代表touches数组长度/2
    * @param touches 坐标点数组
    * */
    public void sendTouchMove(byte fingerCount, short[] touches, MotionEvent event) {
        // Even indexes are x and odd ones are y, each scaled with its offset and clamped at 32767.
        // count covers all 20 entries, including ones left from earlier calls, and that many
        // leading entries are copied. For example, two fingers at scaled (100, 200) and (300,
        // 400), with no older entries, give [100, 200, 300, 400].
        int count = 0;
        int i;
        for(i = 0; i < 2 * fingerCount; ++i) {
            if (i % 2 == 0) {
                touchPoints[i] = (short)Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_WIDTH * (touches[i] + InputHelper.offsetX), MAX_AXIS_VALUE);
            } else {
                touchPoints[i] = (short)Math.min(MAX_AXIS_VALUE / ConstantData.DL_CONTENT_HEIGHT* (touches[i] + InputHelper.offsetY), MAX_AXIS_VALUE);
            }
        }
        for(i = 0; i < this.touchPoints.length; ++i) {
            if (this.touchPoints[i] != 0) {
                ++count;
            }
        }
        this.activeTouchPoints = new short[count];
        for(i = 0; i < this.activeTouchPoints.length; ++i) {
            this.activeTouchPoints[i] = this.touchPoints[i];
        }

        new ShortArrayPacket(fingerCount, this.activeTouchPoints, (byte) 0).write(touchBuffer);
        // Same 3 + 4 * fingerCount length as the other touch packets.
        int length = fingerCount * 4 + 3;
        byte[] data = new byte[length];
        System.arraycopy(touchBuffer.array(), 0, data, 0, length);
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
        if (this.dataChannel != null) {
            this.dataChannel.send(buffer);
        }
    }

    /**
     * points is sent as given; unlike sendTouchUp, the shared slots are not touched here.
     */
    public void sendTouchButtonDown(byte fingerCount, short[] points, boolean valueFlag) {
        new ShortArrayPacket(fingerCount, points, (byte) 0).write(touchBuffer);
        int length = fingerCount * 4 + 3;
        byte[] data = new byte[length];
        System.arraycopy(touchBuffer.array(), 0, data, 0, length);
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
        if (this.dataChannel != null) {
            this.dataChannel.send(buffer);
        }
    }

    /**
     * controllerIndex is sent plus one, so controller 0 goes out as 1; the first 15 bytes of
     * controllerBuffer form the message.
     */
    public void sendControllerInput(short controllerIndex, short reservedValue, short buttons, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY){
        ExtendedControllerPacket extendedControllerPacket = new ExtendedControllerPacket();
        extendedControllerPacket.setControllerIndex((byte)( controllerIndex + 1));
        extendedControllerPacket.setButtons(buttons);
        extendedControllerPacket.setLeftTrigger(leftTrigger);
        extendedControllerPacket.setRightTrigger(rightTrigger);
        extendedControllerPacket.setLeftStickX(leftStickX);
        extendedControllerPacket.setLeftStickY(leftStickY);
        extendedControllerPacket.setRightStickX(rightStickX);
        extendedControllerPacket.setRightStickY(rightStickY);
        extendedControllerPacket.write(controllerBuffer);
        byte[] data = new byte[15];
        System.arraycopy(controllerBuffer.array(),0,data,0,15);
        DataChannel.Buffer b = new DataChannel.Buffer(ByteBuffer.wrap(data), true);
        if (dataChannel != null){
            dataChannel.send(b);
        }
    }

    public void onControllerEvent(short buttons, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY){
    }


    public void onControllerState(short type,short buttons,short left,short right) {

    }

    /**
     * Synchronized on this instance, the lock the send task takes to clone, so a clone cannot see
     * a packet this method is still filling. Byte layout: 0 head, 1 type, 2 scroll, 3 buttons, 4
     * to 11 x, y, deltaX and deltaY as little-endian shorts, 12 modifiers, 13 reserved, 14 count,
     * 15 to 20 keys[0..5]. keys needs at least six entries. For example, x = 16383 gives 0xFF,
     * 0x3F, and deltaX = -1 gives 0xFF, 0xFF.
     */
    public synchronized byte[] buildInputPacket(byte head, byte packetType, byte scroll, byte mouseButtons, short x, short y, short deltaX, short deltaY, byte modifiers, byte reserved, byte count, byte[] keys) {
        this.inputPacket[0] = head;
        this.inputPacket[1] = packetType;
        this.inputPacket[2] = scroll;
        this.inputPacket[3] = mouseButtons;
        this.inputPacket[4] = (byte)(x & 255);
        this.inputPacket[5] = (byte)(x >> 8 & 255);
        this.inputPacket[6] = (byte)(y & 255);
        this.inputPacket[7] = (byte)(y >> 8 & 255);
        this.inputPacket[8] = (byte)(deltaX & 255);
        this.inputPacket[9] = (byte)(deltaX >> 8 & 255);
        this.inputPacket[10] = (byte)(deltaY & 255);
        this.inputPacket[11] = (byte)(deltaY >> 8 & 255);
        this.inputPacket[12] = modifiers;
        this.inputPacket[13] = reserved;
        this.inputPacket[14] = count;

        for(int i = 15; i < 21; ++i) {
            this.inputPacket[i] = keys[i - 15];
        }

        return this.inputPacket;
    }
}
