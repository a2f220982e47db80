package com.lornelia.cloud.app.imwebsocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import okhttp3.Response;

/**
 * The IM socket worker of MyWebSocketService: start() runs a thread whose handler takes message 0 (connect),
 * 2 (close and stop) and 3 (send msg.obj). It reports the socket's events to its listener; after a
 * failure or a close its MessageSender asks for a new connect until the socket is open again.
 * State: 0 not connected, 1 connected, 2 stopped, 3 connecting.
 */
public class ImWebSocketService implements ImSocketListener {

    private final HandlerThread thread = new HandlerThread("ImWebSocketService");
    private volatile Handler handler;
    private volatile int state = 0;
    private ImSocketListener listener;
    private WebSocketConnection connection;
    private final MessageSender sender = new MessageSender(this);

    public void setListener(ImSocketListener listener) {
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == 1;
    }

    public void start() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && state == 0) {
                    state = 3;
                    connection = new WebSocketConnection(ApplicationHolder.application, ImWebSocketService.this);
                    connection.connect();
                } else if (msg.what == 2) {
                    state = 2;
                    sender.release();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    thread.quit();
                } else if (msg.what == 3 && connection != null) {
                    connection.send(msg.obj);
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void connection() {
        state = 1;
        listener.connection();
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

    @Override
    public void onFailure(Throwable error, Response response) {
        reconnect();
        listener.onFailure(error, response);
    }

    @Override
    public void onClose(int code, String reason) {
        reconnect();
        listener.onClose(code, reason);
    }

    private void reconnect() {
        if (state != 2) {
            state = 0;
            sender.resetSending();
        }
    }
}
