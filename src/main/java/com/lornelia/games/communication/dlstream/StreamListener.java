package com.lornelia.games.communication.dlstream;

/**
 * Receives events from a stream session; every method is a callback, so an implementation must
 * provide all of them, even those it ignores.
 */
public interface StreamListener {
    void onStreamStarted();
    void setVolume(float volume);

    void onErrorCode(int errorCode);
    void onTextMessage(String s);
    void onConnectionInfo(String s, int error);
    void onResolutionInfo(String s, int w, int h);
    void onFrameData(byte[] b, int ssrcFrame, int ssrc, int w, int h);
    void onStreamStopped();
    void onWarning(String s);
    void onProgress(int p);
    void onConnected();
    void onLogMessage(String s);
    void onAudioCodec(int codec);
    void onErrorMessage(String s);
    void onHostName(String host);
    void onLatency(int l);
    void notifyDiscountPeriod(String s);
    void notifyMessage(int a, int b);
    void reconnect();
}
