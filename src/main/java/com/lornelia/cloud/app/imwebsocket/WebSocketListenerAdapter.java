/*
 * Base for socket listeners with empty close, failure and connection handlers, leaving onMessage
 * and a package-private send for subclasses to implement.
 */
package com.lornelia.cloud.app.imwebsocket;

import okhttp3.Response;

/**
 * ImSocketListener 的空实现
 */
public abstract class WebSocketListenerAdapter implements ImSocketListener {

    @Override
    public void onClose(int code, String reason) {
    }

    @Override
    public void onFailure(Throwable error, Response response) {
    }

    abstract boolean send(Object payload);

    @Override
    public void connection() {

    }
}
