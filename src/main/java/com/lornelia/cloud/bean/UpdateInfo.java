package com.lornelia.cloud.bean;

/**
 * An app update: data holds the version to show, the release message and the APK's URL.
 */
public class UpdateInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String show_version;
        private String msg;
        private String url;

        public String getShow_version() {
            return show_version;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }
}
