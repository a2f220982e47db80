package com.lornelia.cloud.app.testserver.speedtest2;

import com.lornelia.cloud.app.testserver.speedtest.ServerSelector;

/**
 * Runs the background IDC speed test (server init check, then the speed list and the pings) when
 * the network comes back and the IDC is chosen automatically.
 */
public class SpeedTestManager {
    private static final SpeedTestManager INSTANCE = new SpeedTestManager();

    public static SpeedTestManager getInstance() {
        return INSTANCE;
    }

    public void startSpeedTest() {
        ServerSelector.ServerSelectorAccessor.getInstance().fetchServerInit();
    }
}
