/*
 * Holds no state of its own: the registry comes with each call, so one instance can serve any
 * registry. Each method walks registry.getListeners() in order and calls the same callback on each
 * listener. An exception thrown by one listener ends the loop, and the listeners after it are not
 * called.
 */
package com.lornelia.cloud.app.imwebsocket;

import okhttp3.Response;

/**
 * The service's dispatcher: hands each socket event to every listener of the registry.
 */
public class ImListenerBroadcaster implements WebSocketDispatcher {

    @Override
    public void connectAll(ListenerRegistry registry) {
        for (ImSocketListener l : registry.getListeners()) {
            l.connection();
        }
    }

    @Override
    public void dispatchMessage(String message, ListenerRegistry registry) {
        for (ImSocketListener l : registry.getListeners()) {
            l.onMessage(message);
        }
    }

    @Override
    public void dispatchFailure(Throwable error, Response response, ListenerRegistry registry) {
        for (ImSocketListener l : registry.getListeners()) {
            l.onFailure(error, response);
        }
    }

    @Override
    public void dispatchClose(int code, String reason, ListenerRegistry registry) {
        for (ImSocketListener l : registry.getListeners()) {
            l.onClose(code, reason);
        }
    }
}
