/*
 * Keeps one shared WebSocket connection alive with a periodic heartbeat. init gets the singleton
 * and opens a WebSocketConnection; its success callback connection() starts a one-thread scheduler
 * that runs this object after 1 second, and each run sends an encoded heartbeat and reschedules
 * itself 30 seconds later while isRunning is set. Incoming JSON with msgType 601 is logged and 602
 * calls stop, which ends the chain, disconnects and clears the singleton.
 */
package com.lornelia.cloud.app.imwebsocket;

import android.content.Context;

import com.lornelia.cloud.log.Logger;
import com.lornelia.dlbaselib.util.ImMessageDispatcher;

import java.nio.ByteBuffer;
import okio.ByteString;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket 心跳
 */
public class HeartbeatWebSocket extends WebSocketListenerAdapter implements Runnable {

    private static HeartbeatWebSocket instance;

    private final static String TAG = "imWebSocket";
    private final static int MSG_TYPE_LOG = 601;
    private final static int MSG_TYPE_CLOSE = 602;
    private final static int MSG_TYPE_ACK = 1;
    private final static int HEARTBEAT_INTERVAL_SECONDS = 30;
    private static final String HEARTBEAT_MESSAGE = "{\"cmd\":\"heart\",\"data\":{},\"ext\":{}}";

    private WebSocketConnection connection;
    private ScheduledExecutorService scheduler;
    private int heartbeatCount;
    private boolean isRunning = false;

    private Context context;

    private HeartbeatWebSocket(Context context) {
        this.context = context;
    }

    /**
     * The context given on the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static HeartbeatWebSocket getInstance(Context context) {
        if (instance == null) {
            synchronized (HeartbeatWebSocket.class) {
                if (instance == null) {
                    instance = new HeartbeatWebSocket(context);
                }
            }
        }
        return instance;
    }


    public static void init(Context context) {
        HeartbeatWebSocket instance = getInstance(context);
        instance.startConnection();
    }

    private void startConnection() {
        // init does nothing while a connection object exists; stop clears it.
        if (connection == null) {
            connection = new WebSocketConnection(context, this);
            connection.connect();
            heartbeatCount = 0;
        }
    }


    @Override
    public void connection() {
        Logger.logTagged(TAG, "连接成功");
        startHeartbeat();
    }

    @Override
    public void run() {
        // After stop clears isRunning, a pending run neither sends nor reschedules; a failed send
        // is not counted but still reschedules.
        if (isRunning) {
            boolean send = send(encodeMessage(HEARTBEAT_MESSAGE));
            if (send) {
                heartbeatCount++;
                Logger.logTagged(TAG, "发送心跳成功" + heartbeatCount);
            }
            scheduler.schedule(this, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        isRunning = false;
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (connection != null) {
            connection.disconnect();
        }
        instance = null;
        connection = null;
    }

    //编码：4字节长度前缀 + 编码后的内容
    private ByteString encodeMessage(String s) {
        // The length is written big-endian, so an encoded string of 10 characters gives 14 bytes
        // beginning 00 00 00 0A.
        String encoded = ImMessageDispatcher.encode(s);
        ByteBuffer buffer = ByteBuffer.allocate(encoded.length() + 4);
        buffer.putInt(encoded.length());
        buffer.put(encoded.getBytes());
        return ByteString.of(buffer.array());
    }

    public void startHeartbeat() {
        Logger.logTagged(TAG, "启动心跳");
        isRunning = true;
        if (scheduler == null) {
            // The scheduler is made only once, so a repeated connection() callback does not start
            // a second heartbeat chain.
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.schedule(this, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public boolean send(Object payload) {
        // A local copy keeps the null check and the send on the same object if stop clears the
        // field meanwhile.
        WebSocketConnection current = connection;
        if (isRunning && current != null) {
            return current.send(payload);
        }
        return false;
    }

    @Override
    public void onMessage(String message) {

        Logger.logTagged(TAG, "返回的数据: " + message);
        try {
            JSONObject json = new JSONObject(message);
            Logger.logTagged(TAG, json + "");
            // Messages without msgType are ignored; a non-numeric one throws JSONException, which
            // is caught below.
            if (!json.has("msgType") || Integer.valueOf(json.getInt("msgType")) == null) {
                return;
            }
            int msgType = json.getInt("msgType");
            if (msgType == MSG_TYPE_LOG) {
                Logger.logTagged(TAG, json.getString("msg"));
                return;
            }
            if (msgType == MSG_TYPE_CLOSE) {
                stop();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
