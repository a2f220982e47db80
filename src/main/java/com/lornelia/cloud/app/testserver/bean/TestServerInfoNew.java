package com.lornelia.cloud.app.testserver.bean;

/**
 * A machine-room group of the speed test (BaseApi.getTestServerList); its rooms are IdcListBean.
 */
public class TestServerInfoNew {

    /**
     * One machine room to measure (speedtest2's DelayTester pings ip:port and sets the delay, an
     * empty one when the ping failed, and the fluctuation).
     */
    public static class IdcListBean {
        private String title;
        private String ip;
        private String port;
        private String delay;
        private double netFluctuate;

        public String getTitle() {
            return title;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public void setNetFluctuate(double netFluctuate) {
            this.netFluctuate = netFluctuate;
        }
    }
}
