package com.lornelia.cloud.bean;

/**
 * The answer of creating a recharge order (v1/pay/recharge); its payload is Data.
 */
public class CreateOrderBean {

    /**
     * The created order: the WeChat WAP pay URL to open, and whether the order was paid without a
     * password (Alipay avoid-password).
     */
    public static class Data {

        private String wechat_wap_pay;
        private boolean secret_pay;

        public String getWechat_wap_pay() {
            return wechat_wap_pay;
        }

        public boolean isSecret_pay() {
            return secret_pay;
        }
    }
}
