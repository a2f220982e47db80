/*
 * Declares the full set of callbacks through which stream progress, status, errors, video frames
 * and messages are reported. It contains only abstract methods, so every implementer must supply
 * all twenty-one.
 */
package com.evvovia.games.communication.dlstream;

public interface StreamCallback {
  void onStreamStarted();

  void onLatencyUpdated(float latency);

  void onStatusCodeReceived(int statusCode);

  void onServerNameReceived(String serverName);

  void onPortResolved(String protocol, int port);

  void onEndpointResolved(String host, int port, int gameplayType);

  void onConnectionStateChanged(boolean connected);

  /**
   * Width, height, rotation and length arrive with each buffer, so a receiver gets the frame
   * geometry on every call rather than from StreamConfig.
   */
  void onVideoDataReceived(byte[] videoData, int videoWidth, int videoHeight, int videoRotation, int dataLength);

  void onStreamStopped();

  void onErrorReceived(int errorCode);

  void onHostReported(String hostAddress);

  void onStreamReady();

  void onRetryCountChanged(int currentRetryCount);

  void onTextStatus(String message);

  void onDecoderStatus(int status);

  void onWarning(String warningMessage);

  void onCodeReceived(int code);

  void onDetailReceived(String detailMessage);

  void notifyDiscountPeriod(String discountMessage);

  void notifyMessage(int messageId, int duration);

  void reconnect();
}
