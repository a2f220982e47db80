/*
 * Android service that owns an ImWebSocketService worker and fans its events out to bound clients.
 * onCreate starts the worker with this service as its listener, and each callback (connection,
 * message, failure, close) is handed, together with the ListenerRegistry, to an
 * ImListenerBroadcaster. Clients bind to reach the service through LocalBinder, then add or remove
 * listeners and send messages, which are posted to the worker's handler as what 3; onDestroy posts
 * what 2 to it.
 */
package com.lornelia.cloud.app.imwebsocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import okhttp3.Response;

/**
 * IM的webSocket服务
 */
public class MyWebSocketService extends Service implements ImSocketListener {

    private ImWebSocketService worker;
    private ListenerRegistry listeners = new ListenerRegistry();

    private WebSocketDispatcher dispatcher;

    //提供给外部的接口
    public class LocalBinder extends Binder {
        public MyWebSocketService getService() {
            return MyWebSocketService.this;
        }
    }

    //发送消息到服务端
    public boolean sendMessage(Object msg) {
        // Without a handler the message is not queued and false is returned; otherwise the result
        // is whether the handler accepted it.
        if (this.worker.getHandler() != null) {
            Message m = Message.obtain();
            m.obj = msg;
            m.what = 3;
            return this.worker.getHandler().sendMessage(m);
        }
        return false;
    }

    public void addListener(ImSocketListener l) {
        this.listeners.register(l);
    }

    public void removeListener(ImSocketListener l) {
        this.listeners.unregister(l);
    }

    @Override
    public void connection() {
        dispatcher.connectAll(listeners);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new ImWebSocketService();
        worker.setListener(this);
        worker.start();
        dispatcher = new ImListenerBroadcaster();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker.getHandler() != null) {
            worker.getHandler().sendEmptyMessage(2);
        }
    }


    @Override
    public void onFailure(Throwable error, Response response) {
        dispatcher.dispatchFailure(error, response, listeners);
    }


    @Override
    public void onMessage(String message) {
        dispatcher.dispatchMessage(message, listeners);
    }

    @Override
    public void onClose(int code, String reason) {
        dispatcher.dispatchClose(code, reason, listeners);
    }

    /**
     * True only while a worker exists and reports a connection.
     */
    public boolean isWorkerAlive() {
        return worker != null && worker.isConnected();
    }
}
