package com.lornelia.games.communication.dlstream.rstp;

import android.text.TextUtils;

import com.lornelia.games.communication.dlstream.rstp.io.data.TestData;
import com.lornelia.gamestream.core.utils.GsonUtil;

import j.f0;
import j.i0;
import j.k0;
import j.o0;
import j.p0;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import k.f_2;

public class RtspConnectionTester {

    private o0 socket;
    private OnRtspConnectionTesterListener listener;

    public interface OnRtspConnectionTesterListener {
        void onTestResult(boolean success);
    }

    public void connect(String ip, int port, OnRtspConnectionTesterListener listener) {
        // Callbacks read this field, so a later connect also redirects an earlier socket's results
        // to the new listener.
        this.listener = listener;
        // Locale.ENGLISH keeps the port digits ASCII.
        String url = String.format(Locale.ENGLISH, "ws://%s:%d", ip, port);
        f0 client = new f0.b_2()
                .b(2, TimeUnit.SECONDS)
                .e(2, TimeUnit.SECONDS)
                .d(2, TimeUnit.SECONDS)
                .a();
        p0 socketListener = new p0() {
            @Override
            public void onOpen(o0 webSocket, k0 response) {
                super.onOpen(webSocket, response);
                sendServiceRequest();
            }

            @Override
            public void onMessage(o0 webSocket, f_2 bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onMessage(o0 webSocket, String text) {
                super.onMessage(webSocket, text);
                // Messages without "service" are ignored, so the test keeps waiting.
                if (TextUtils.isEmpty(text) || !text.contains("service")) return;
                TestData testData = null;
                try {
                    testData = GsonUtil.getGson().fromJson(text, TestData.class);
                } catch (Exception e) {
                    // malformed message, treated as no answer
                }
                // A missing or zero service value counts as no answer.
                if (testData == null || testData.getService() == 0) return;
                if (RtspConnectionTester.this.listener != null)
                    RtspConnectionTester.this.listener.onTestResult(true);
                // Success closes with code 1000, which the close handlers skip, so no false
                // follows the true.
                if (socket != null)
                    socket.close(1000, "Anormalclosure");
            }

            @Override
            public void onClosing(o0 webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Both onClosing and onClosed report failure for other codes, so the listener may
                // receive false more than once.
                if (RtspConnectionTester.this.listener != null && code != 1000)
                    RtspConnectionTester.this.listener.onTestResult(false);
            }

            @Override
            public void onClosed(o0 webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (RtspConnectionTester.this.listener != null && code != 1000)
                    RtspConnectionTester.this.listener.onTestResult(false);
            }

            @Override
            public void onFailure(o0 webSocket, Throwable t, k0 response) {
                super.onFailure(webSocket, t, response);
                if (RtspConnectionTester.this.listener != null)
                    RtspConnectionTester.this.listener.onTestResult(false);
            }
        };
        socket = client.a(new i0.a().b(url).a(), socketListener);
    }

    private void sendServiceRequest() {
        // Sent only from onOpen.
        socket.send("{\"service\":100, \"index\":0}\n");
    }
}
