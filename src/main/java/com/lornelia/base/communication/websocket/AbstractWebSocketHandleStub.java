package com.lornelia.base.communication.websocket;

import android.os.Handler;
import android.os.Looper;

import com.lornelia.base.io.data.BackgroundDataObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The message side of a WebSocket: a subclass turns each message (text or binary) into a data
 * map, and the map is handed to the registered observers on the main thread as
 * {@link #MODE_MESSAGE} data. A close is announced with {@link BackgroundDataObserver#preRefresh(int)}
 * (the close code) and, when the subclass returns data for it, as {@link #MODE_CLOSE} data.
 * Observers registered with the filter -1 receive every mode, others only their own.
 */
public abstract class AbstractWebSocketHandleStub extends WebSocketListener {
    public static final int MODE_MESSAGE = 2;
    public static final int MODE_CLOSE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Registration> observers = new LinkedHashMap<>();
    private WebSocketClientWrapper wrapper;

    private static final class Registration {
        final BackgroundDataObserver observer;
        final int filter;

        Registration(BackgroundDataObserver observer, int filter) {
            this.observer = observer;
            this.filter = filter;
        }
    }

    /** The data of a text message; an empty map or null is not dispatched. */
    public abstract HashMap<String, Object> preProcessMessage(String message);

    /** The data of a binary message; an empty map or null is not dispatched. */
    public abstract HashMap<String, Object> preProcessMessage(ByteString message);

    /** The data of a close (null: nothing to dispatch besides the close code). */
    public abstract HashMap<String, Object> onClseInBackground(int closeCode);

    public void handleConnect(WebSocket webSocket, Response response) {
    }

    public void handleFailure(WebSocket webSocket, Throwable t, Response response) {
    }

    public synchronized void addObserver(String tag, BackgroundDataObserver observer, int filter) {
        observers.put(tag, new Registration(observer, filter));
    }

    public synchronized void removeObserver(String tag) {
        observers.remove(tag);
    }

    public synchronized int getListenerSize() {
        return observers.size();
    }

    void attach(WebSocketClientWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (wrapper != null) {
            wrapper.onOpened(webSocket);
        }
        handleConnect(webSocket, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        dispatch(MODE_MESSAGE, preProcessMessage(text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        dispatch(MODE_MESSAGE, preProcessMessage(bytes));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (wrapper != null) {
            wrapper.onClosed(webSocket);
        }
        final int closeCode = code;
        for (final Registration r : snapshot()) {
            mainHandler.post(() -> r.observer.preRefresh(closeCode));
        }
        dispatch(MODE_CLOSE, onClseInBackground(code));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (wrapper != null) {
            wrapper.onClosed(webSocket);
        }
        handleFailure(webSocket, t, response);
    }

    private synchronized List<Registration> snapshot() {
        return new ArrayList<>(observers.values());
    }

    private void dispatch(final int mode, final HashMap<String, Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (final Registration r : snapshot()) {
            if (r.filter == -1 || r.filter == mode) {
                mainHandler.post(() -> r.observer.refresh(mode, data));
            }
        }
    }
}
