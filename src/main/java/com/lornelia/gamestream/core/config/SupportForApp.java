package com.lornelia.gamestream.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State the stream screen keeps for the app between sessions: the quality delay times recorded
 * per session, cleared once the session has been rated.
 */
public class SupportForApp {
    private static final SupportForApp INSTANCE = new SupportForApp();

    private final Map<String, Long> qualityDelayTimes = new ConcurrentHashMap<>();

    public static SupportForApp getInstance() {
        return INSTANCE;
    }

    public void removeQualityDelayTime(String key) {
        if (key != null) {
            qualityDelayTimes.remove(key);
        }
    }
}
