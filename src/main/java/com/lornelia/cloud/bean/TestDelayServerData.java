package com.lornelia.cloud.bean;

/**
 * TestDelayServerData: a response bean of the cloud APIs (servers to test the delay to); Extra is
 * the part AppCache keeps as the delay threshold. No caller reads their fields yet.
 */
public class TestDelayServerData {

    public static class Extra {
    }
}
