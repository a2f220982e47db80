/*
 * connect attaches this wrapper to the stub, and the stub's open, close and failure callbacks come
 * back through onOpened and onClosed. Those callbacks set the connected flag and clear the socket
 * only for the current socket. webSocket is set as soon as connect runs, while connected turns
 * true only after the open callback, so isSocketExist can be true before isConnected.
 */
package com.lornelia.base.communication.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * One WebSocket connection and the stub that handles its messages. {@link #getInstance()} is the
 * app's push connection; a stream screen keeps its own instance.
 */
public class WebSocketClientWrapper {
    private static final WebSocketClientWrapper INSTANCE = new WebSocketClientWrapper();

    /**
     * A read timeout of 0 turns reading timeouts off in OkHttp, so a quiet socket is not dropped
     * while it waits for pushes.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .build();
    private AbstractWebSocketHandleStub webSocketHandleStub;
    private WebSocket webSocket;
    /**
     * Volatile so isConnected can read it without taking the lock.
     */
    private volatile boolean connected;

    public static WebSocketClientWrapper getInstance() {
        return INSTANCE;
    }

    /** Opens the socket to the url; an open socket of this wrapper is closed first. */
    public synchronized void connect(String url, AbstractWebSocketHandleStub stub) {
        // Drops any earlier socket first; its later close callback no longer matches webSocket and
        // is ignored.
        disconnect();
        webSocketHandleStub = stub;
        stub.attach(this);
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), stub);
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            // Code 1000 is the normal closure code of the WebSocket protocol.
            webSocket.close(1000, "close");
            webSocket = null;
        }
        connected = false;
    }

    synchronized void onOpened(WebSocket socket) {
        // The identity check ignores callbacks from a socket already replaced by a newer connect.
        if (socket == webSocket) {
            connected = true;
        }
    }

    synchronized void onClosed(WebSocket socket) {
        if (socket == webSocket) {
            connected = false;
            webSocket = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized boolean isSocketExist() {
        return webSocket != null;
    }

    /**
     * False when there is no socket, or when OkHttp refuses the message because the socket is
     * closing or its send queue is full.
     */
    public synchronized boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    public synchronized boolean send(ByteString bytes) {
        return webSocket != null && webSocket.send(bytes);
    }

    public AbstractWebSocketHandleStub getWebSocketHandleStub() {
        return webSocketHandleStub;
    }
}
