/*
 * Keeps listeners in two mirrored maps so each listener has exactly one generated key; registering
 * again replaces its old key, unregistering removes both entries, and getListeners returns a
 * snapshot list so callers can iterate while registrations change.
 */
package com.lornelia.cloud.app.imwebsocket;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenerRegistry {

  private HashMap<String, ImSocketListener> listenersByKey = new HashMap();
  private HashMap<ImSocketListener, String> keysByListener = new HashMap();

  public void register(ImSocketListener l) {
    String key = l.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + (int) (Math.random() * 2147483647.0D);
    this.listenersByKey.remove(this.keysByListener.get(l));
    this.listenersByKey.put(key, l);
    this.keysByListener.put(l, key);
  }

  public void unregister(ImSocketListener l) {
    String key = this.keysByListener.remove(l);
    this.listenersByKey.remove(key);
  }

  public ArrayList<ImSocketListener> getListeners() {
    return new ArrayList(this.listenersByKey.values());
  }
}
