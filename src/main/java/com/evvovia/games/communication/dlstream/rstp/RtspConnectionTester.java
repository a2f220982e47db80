package com.evvovia.games.communication.dlstream.rstp;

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
    private WebSocket webSocket;
    private OnRtspConnectionTesterListener listener;

    public interface OnRtspConnectionTesterListener {
        void onTestResult(boolean result);
    }

    public void connect(String ip, int port, OnRtspConnectionTesterListener listener) {
        this.listener = listener;
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS).build();
        WebSocketListener webSocketListener = new WebSocketListener() {
            private boolean reported;

            // Synchronized and guarded by a flag because OkHttp can deliver several callbacks for
            // one socket, for instance onClosing and then onClosed after a success. Only the first
            // result reaches the listener.
            private synchronized void report(boolean result) {
                if (reported) {
                    return;
                }
                reported = true;
                if (RtspConnectionTester.this.listener != null) {
                    RtspConnectionTester.this.listener.onTestResult(result);
                }
            }

            @Override
            public void onOpen(WebSocket subscriber, Response response) {
                super.onOpen(subscriber, response);
                sendServiceRequest();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (!TextUtils.isEmpty(text) && text.contains("service")) {
                    TestData testData = null;
                    try {
                        testData = GsonUtil.getGson().fromJson(text, TestData.class);
                    } catch (Exception e) {
                        // unparsable reply counts as no answer
                    }

                    // A reply that fails to parse, or that carries service 0, is ignored, and the
                    // test then waits for a close or a failure instead.
                    if (testData != null && testData.getService() != 0) {
                        report(true);

                        if (webSocket != null) {
                            // Code 1000 is a normal closure. The guard drops the false reported by
                            // the close callbacks that follow.
                            webSocket.close(1000, "Anormalclosure");
                        }
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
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

        // Locale.ENGLISH keeps the port in ASCII digits, so for example 554 stays "554" under any
        // device locale.
        String url = String.format(Locale.ENGLISH, "ws://%s:%d", ip, Integer.valueOf(port));
        webSocket = mOkHttpClient.newWebSocket(new Request.Builder().url(url).build(), webSocketListener);
    }

    private void sendServiceRequest() {
        // Newline-terminated JSON asking for service 100 at index 0.
        String text = "{\"service\":100, \"index\":0}\n";
        webSocket.send(text);
    }
}
