/*
 * connect() builds a request to RELEASE_WSS_URL and opens it through the shared OkHttpClient.
 * OkHttp then reports events on its own threads, and each event maps to one listener call: open to
 * connection(), both kinds of frame to onMessage, a finished close to onClose and an error to
 * onFailure. The context argument is not kept.
 */
package com.lornelia.cloud.app.imwebsocket;

import android.content.Context;

import com.lornelia.cloud.net.client.ApiEnvironment;
import com.lornelia.cloud.net.client.HttpClientProvider;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The IM websocket: opens the socket on connect and hands its events to the listener (text and
 * binary frames both arrive as text). send takes a ByteString frame or a String.
 */
public class WebSocketConnection {
    private final ImSocketListener listener;
    private WebSocket webSocket;

    public WebSocketConnection(Context context, ImSocketListener listener) {
        this.listener = listener;
    }

    public void connect() {
        Request request = new Request.Builder().url(ApiEnvironment.RELEASE_WSS_URL).build();
        // newWebSocket returns at once; the connection is made in the background, and only onOpen
        // confirms it.
        webSocket = HttpClientProvider.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                listener.connection();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 text, so the listener never sees raw bytes.
                listener.onMessage(bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the peer's close with the normal code 1000 to finish the handshake. The
                // listener hears nothing until onClosed.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                listener.onFailure(t, response);
            }
        });
    }

    public void disconnect() {
        if (webSocket != null) {
            // Starts a normal close and drops the reference, so send returns false from now on.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    /**
     * Returns false when no socket is open. Otherwise it returns OkHttp's answer, which is also
     * false once the socket is closing or its outgoing queue is full.
     */
    public boolean send(Object payload) {
        if (webSocket == null) {
            return false;
        }
        if (payload instanceof ByteString) {
            return webSocket.send((ByteString) payload);
        }
        // Any other payload goes as its String.valueOf text; a null payload is sent as "null".
        return webSocket.send(String.valueOf(payload));
    }
}
