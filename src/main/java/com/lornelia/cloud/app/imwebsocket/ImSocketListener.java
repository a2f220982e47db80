/*
 * Socket event callbacks: close, text message, failure with response, and successful connection.
 */
package com.lornelia.cloud.app.imwebsocket;

import okhttp3.Response;

public interface ImSocketListener
{
  void onClose(int code, String reason);

  void onMessage(String message);

  void onFailure(Throwable error, Response response);

  void connection();
}
