/*
 * Checks whether a host answers a WebSocket service query. connect opens a socket with 2-second
 * timeouts, onOpen sends a JSON request, and the first text reply that parses to a nonzero service
 * reports true and closes the socket. Any close or failure before that reports false, and the
 * reported flag lets each socket deliver a single result.
 */
package com.lornelia.games.communication.dlstream.rstp;

import android.text.TextUtils;

import com.lornelia.games.communication.dlstream.rstp.io.data.TestData;
import com.lornelia.gamestream.core.utils.GsonUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

public class RtspConnectionTester {

    private WebSocket socket;
    private OnRtspConnectionTesterListener listener;

    public interface OnRtspConnectionTesterListener {
        void onTestResult(boolean success);
    }

    /**
     * The listener is kept in a field that report reads at call time, so calling connect again
     * redirects results from the earlier socket to the new listener.
     */
    public void connect(String ip, int port, OnRtspConnectionTesterListener listener) {
        this.listener = listener;
        String url = String.format(Locale.ENGLISH, "ws://%s:%d", ip, port);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .build();
        WebSocketListener socketListener = new WebSocketListener() {
            // Each connect call builds a new anonymous listener, so this one-shot flag is per
            // socket.
            private boolean reported;

            // Synchronized so that the check and set of reported cannot interleave when callbacks
            // arrive from different threads.
            private synchronized void report(boolean success) {
                if (reported) return;
                reported = true;
                if (RtspConnectionTester.this.listener != null)
                    RtspConnectionTester.this.listener.onTestResult(success);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                sendServiceRequest();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // A cheap substring test skips unrelated messages before any JSON parsing.
                if (TextUtils.isEmpty(text) || !text.contains("service")) return;
                TestData testData = null;
                try {
                    testData = GsonUtil.getGson().fromJson(text, TestData.class);
                } catch (Exception e) {
                    // malformed message, treated as no answer
                }
                // A null parse or a zero service is ignored, and the socket stays open until a
                // later reply, a close or a failure.
                if (testData == null || testData.getService() == 0) return;
                report(true);
                // Success closes with code 1000; only one result is reported per socket, so no false
                // follows the true.
                if (webSocket != null)
                    webSocket.close(1000, "Anormalclosure");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Both onClosing and onClosed report failure if no result was reported yet; the
                // listener receives at most one result per socket.
                report(false);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                report(false);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                report(false);
            }
        };
        socket = client.newWebSocket(new Request.Builder().url(url).build(), socketListener);
    }

    private void sendServiceRequest() {
        // The request ends with a newline and asks for service 100 at index 0.
        socket.send("{\"service\":100, \"index\":0}\n");
    }
}
