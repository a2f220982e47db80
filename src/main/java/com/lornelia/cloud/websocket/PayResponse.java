package com.lornelia.cloud.websocket;

/**
 * A pay result pushed on the app's websocket.
 */
public class PayResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int payType;

        public int getPayType() {
            return payType;
        }
    }
}
