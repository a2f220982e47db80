package com.lornelia.cloud.app.imwebsocket;

import j.k0;

/**
 * Socket callbacks. connection() is called when the socket connects.
 */
public interface ImSocketListener
{
  void onClose(int code, String reason);

  void onMessage(String message);

  void onFailure(Throwable error, k0 response);

  void connection();
}
