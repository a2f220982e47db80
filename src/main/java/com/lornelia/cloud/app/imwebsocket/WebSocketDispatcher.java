/*
 * Strategy for passing socket events (connection, message, failure, close) to the listeners held
 * in a ListenerRegistry.
 */
package com.lornelia.cloud.app.imwebsocket;

import okhttp3.Response;

public interface WebSocketDispatcher {
    void connectAll(ListenerRegistry registry);

    void dispatchMessage(String message, ListenerRegistry registry);

    void dispatchFailure(Throwable error, Response response, ListenerRegistry registry);

    void dispatchClose(int code, String reason, ListenerRegistry registry);
}
