package com.lornelia.cloud.callback;

/**
 * Receives one value produced elsewhere (e.g. a URL resolved off the main thread).
 */
public interface ValueCallback2<T> {

    void onValue(T value);
}
