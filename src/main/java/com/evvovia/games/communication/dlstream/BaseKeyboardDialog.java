package com.evvovia.games.communication.dlstream;

import android.content.Context;

/**
 * The state of one NvConnection: its context and callback, the stream settings, the host's ports
 * and session key copied from the launch parameters, and what the session learns on the way
 * (decoder capabilities, server info, relative mouse mode).
 */
public class BaseKeyboardDialog {
    public final Context context;
    public StreamCallback callback;
    public StreamConfig config;

    public String host;
    public String sessionKey;
    public String appId;
    public int rtspTcpPort;
    public int videoPort;
    public int audioPort;
    public int controlPort;
    public int mousePort;
    public int testNetDelayPort;
    public boolean testNetDelayEnabled;

    public int width;
    public int height;
    public int frameRate;
    /** Carries the bitrate (kbps x 1000), as StreamConfig's timeout does. */
    public int timeout;

    public int videoCapabilities;
    public String serverInfo;
    public boolean relativeMode;

    public BaseKeyboardDialog(Context context) {
        this.context = context;
    }
}
