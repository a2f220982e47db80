package com.lornelia.cloud.app.imwebsocket;

import android.app.Application;

/**
 * 启动和停止 WebSocket 心跳连接
 */
public class WebSocketBootstrap {

    /**
     * The holder must be set first, because WebSocketHelper.start reads it.
     */
    public static void init(Application application) {
        ApplicationHolder.application = application;
        WebSocketHelper.getInstance().start();
    }

    /**
     * stop() also clears the singleton, so a later init builds a new one.
     */
    public static void stop(Application application) {
        HeartbeatWebSocket instance = HeartbeatWebSocket.getInstance(application);
        instance.stop();
    }

}
