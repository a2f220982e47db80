package com.lornelia.games.communication.dlstream;

import android.content.Context;

import com.lornelia.base.communication.dlstream.http.GStreamAppSub;

/**
 * The state of one cloud stream connection: the activity, listener and stream settings, the
 * host and its ports from the launch data, and what the negotiation produced.
 */
public class NvConnectionParams {
    public final Context context;
    public StreamListener streamListener;
    public StreamConfiguration streamConfig;
    /** The launch data; cleared when the screen releases the connection. */
    public GStreamAppSub app;

    public String host;
    /** The session id the control channel negotiated. */
    public String connectedAddress;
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
    public int refreshRate;
    public int bitrate;
    public int decoderReady;
    /** Passed to the native library with the stream start (audio mode flag). */
    public boolean audioMode;
    /** Wide (5.1 surround) audio chosen in the menu. */
    public boolean SURROUND_51_CHANNEL_COUNT;

    public NvConnectionParams(Context context) {
        this.context = context;
    }
}
