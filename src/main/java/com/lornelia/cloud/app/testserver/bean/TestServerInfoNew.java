package com.lornelia.cloud.app.testserver.bean;

/**
 * A machine-room group of the speed test (BaseApi.getTestServerList); its rooms are IdcListBean.
 * No caller reads its fields yet.
 */
public class TestServerInfoNew {

    /**
     * One machine room to measure. No caller reads its fields yet.
     */
    public static class IdcListBean {
    }
}
