package com.lornelia.cloud.app.imwebsocket;

import android.app.Application;
import android.content.Intent;

/**
 * 启动和停止 WebSocket 心跳连接
 */
public class WebSocketBootstrap {

    /**
     * The holder must be set first, because WebSocketHelper.start reads it. Also starts the IM
     * socket service (MyWebSocketService) that bound clients listen and send on.
     */
    public static void init(Application application) {
        ApplicationHolder.application = application;
        WebSocketHelper.getInstance().start();
        application.startService(new Intent(application, MyWebSocketService.class));
    }

    /**
     * stop() also clears the singleton, so a later init builds a new one.
     */
    public static void stop(Application application) {
        HeartbeatWebSocket instance = HeartbeatWebSocket.getInstance(application);
        instance.stop();
        application.stopService(new Intent(application, MyWebSocketService.class));
    }

}
