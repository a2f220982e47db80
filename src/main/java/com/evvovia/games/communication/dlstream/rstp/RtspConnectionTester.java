package com.evvovia.games.communication.dlstream.rstp;

import android.text.TextUtils;

import com.evvovia.games.communication.dlstream.rstp.io.data.TestData;
import com.evvovia.gamestream.core.utils.GsonUtil;

import j.f0;
import j.i0;
import j.k0;
import j.o0;
import j.p0;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import k.f_2;

public class RtspConnectionTester {
    private o0 webSocket;
    private OnRtspConnectionTesterListener listener;

    public interface OnRtspConnectionTesterListener {
        void onTestResult(boolean result);
    }

    public void connect(String ip, int port, OnRtspConnectionTesterListener listener) {
        this.listener = listener;
        f0 mOkHttpClient = new f0.b_2()
                .b(2L, TimeUnit.SECONDS)
                .e(2L, TimeUnit.SECONDS)
                .d(2L, TimeUnit.SECONDS).a();
        p0 webSocketListener = new p0() {
            @Override
            public void onOpen(o0 subscriber, k0 response) {
                super.onOpen(subscriber, response);
                sendServiceRequest();
            }

            @Override
            public void onMessage(o0 webSocket, String text) {
                super.onMessage(webSocket, text);
                if (!TextUtils.isEmpty(text) && text.contains("service")) {
                    TestData testData = null;
                    try {
                        testData = GsonUtil.getGson().fromJson(text, TestData.class);
                    } catch (Exception e) {
                        // unparsable reply counts as no answer
                    }

                    if (testData != null && testData.getService() != 0) {
                        if (RtspConnectionTester.this.listener != null) {
                            RtspConnectionTester.this.listener.onTestResult(true);
                        }

                        if (RtspConnectionTester.this.webSocket != null) {
                            RtspConnectionTester.this.webSocket.close(1000, "Anormalclosure");
                        }
                    }
                }
            }

            @Override
            public void onMessage(o0 webSocket, f_2 bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(o0 webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                if (RtspConnectionTester.this.listener != null && code != 1000) {
                    RtspConnectionTester.this.listener.onTestResult(false);
                }
            }

            @Override
            public void onClosed(o0 webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (RtspConnectionTester.this.listener != null && code != 1000) {
                    RtspConnectionTester.this.listener.onTestResult(false);
                }
            }

            @Override
            public void onFailure(o0 webSocket, Throwable t, k0 response) {
                super.onFailure(webSocket, t, response);
                if (RtspConnectionTester.this.listener != null) {
                    RtspConnectionTester.this.listener.onTestResult(false);
                }
            }
        };

        String url = String.format(Locale.ENGLISH, "ws://%s:%d", ip, Integer.valueOf(port));
        webSocket = mOkHttpClient.a(new i0.a().b(url).a(), webSocketListener);
    }

    private void sendServiceRequest() {
        String text = "{\"service\":100, \"index\":0}\n";
        webSocket.send(text);
    }
}
