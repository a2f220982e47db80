package com.lornelia.cloud.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.net.api.ApiConfig;
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub;

/**
 * The push session of the signed-in user: the app's websocket (WebSocketClientWrapper.getInstance())
 * to the wss host, opened with the user's token and handled by the stub the wrapper was given.
 * The server may declare the session invalid (signed in elsewhere); a new connect starts a new one.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private volatile boolean invalidated;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Opens the session unless it is open already. */
    public void connect() {
        connect(false);
    }

    /**
     * @param reconnect true closes an open session and opens it again
     */
    public void connect(boolean reconnect) {
        WebSocketClientWrapper wrapper = WebSocketClientWrapper.getInstance();
        String token = DLUserManager.getInstance().getUserToken();
        AbstractWebSocketHandleStub stub = wrapper.getWebSocketHandleStub();
        // The app's pushes are handled by CloudPcWebsocketHandleStub; the first connect gives it one.
        if (stub == null) {
            stub = new CloudPcWebsocketHandleStub();
        }
        // Without a signed-in user there is no session to open.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!reconnect && (wrapper.isConnected() || isConnecting())) {
            return;
        }
        invalidated = false;
        String url = Uri.parse(ApiConfig.TERTIARY_URL).buildUpon().appendQueryParameter("token", token).build().toString();
        wrapper.connect(url, stub);
    }

    /** The socket is opening: it exists but is not connected yet. */
    public boolean isConnecting() {
        WebSocketClientWrapper wrapper = WebSocketClientWrapper.getInstance();
        return wrapper.isSocketExist() && !wrapper.isConnected();
    }

    public void closeConnection() {
        WebSocketClientWrapper.getInstance().disconnect();
    }

    /** On sign-out or a new sign-in: closes the session and forgets that it was invalid. */
    public void reset() {
        closeConnection();
        invalidated = false;
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public void invalidate() {
        invalidated = true;
    }
}
