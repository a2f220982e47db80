package com.lornelia.cloud.app.testserver.bean;

/**
 * The speed-test result AppCache keeps (and its extra part); no caller reads its fields yet.
 */
public class TestServerDelayData {

    public static class Extra {
    }
}
