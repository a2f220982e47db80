package com.lornelia.base.io.data;

import java.util.HashMap;

/**
 * Receives data pushed from the background (server messages) to the stream screen: first a
 * notice with a code, then the data for a mode.
 */
public interface BackgroundDataObserver {
    void preRefresh(int code);

    void refresh(int mode, HashMap<String, Object> data);
}
