/*
 * Declares the callbacks a stream session reports through: lifecycle events (started, connected,
 * stopped, terminated, reconnect), stage progress and failures, network statistics, frame data and
 * text or log messages. Every method returns void, so a listener can only react and cannot pass a
 * result back.
 */
package com.lornelia.games.communication.dlstream;

public interface StreamListener {
    void onStreamStarted();
    void onPacketLoss(float lossRate);

    void onErrorCode(int errorCode);
    void onTextMessage(String message);
    void stageFailed(String stage, int errorCode);
    void onStage(String stage, int stageIndex, int timeInterval);
    void onFrameData(byte[] b, int ssrcFrame, int ssrc, int w, int h);
    void onStreamStopped();
    void onWarning(String msg);
    void onNetworkDelay(int delayMs);
    void onConnected();
    void onLogMessage(String msg);
    void onFrameRate(int fps);
    void onErrorMessage(String message);
    void onHostName(String host);
    void connectionTerminated(int errorCode);
    void notifyDiscountPeriod(String title);
    void notifyMessage(int type, int value);
    void reconnect();
}
