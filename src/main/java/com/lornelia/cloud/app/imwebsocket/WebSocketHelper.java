/*
 * Lazily created singleton whose start begins the heartbeat connection from the static
 * ApplicationHolder application, so that holder must be set before start is called.
 */
package com.lornelia.cloud.app.imwebsocket;

public class WebSocketHelper {

    private static WebSocketHelper instance;

    private WebSocketHelper() {

    }

    public static WebSocketHelper getInstance() {
        if (instance == null) {
            synchronized (WebSocketHelper.class) {
                if (instance == null) {
                    instance = new WebSocketHelper();
                }
            }
        }
        return instance;
    }

    public void start() {
        HeartbeatWebSocket.init(ApplicationHolder.application);
    }

}
