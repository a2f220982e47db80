package com.lornelia.cloud.service;

import android.content.Context;

import com.lornelia.cloud.util.SessionManager;

/**
 * Starts the user's push connection (the app's websocket) again, e.g. when its keep-alive went stale.
 */
public class ServiceLauncher {
    private static final ServiceLauncher INSTANCE = new ServiceLauncher();

    public static ServiceLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Context context) {
        SessionManager.getInstance().connect(true);
    }
}
