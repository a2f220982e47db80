package com.lornelia.cloud.bean;

/**
 * WalletInfoBean: the wallet of the mine page (v1/personal/wallet_detail): cloud beans, points,
 * coupons and the play time left in minutes.
 */
public class WalletInfoBean {
    private int bean;
    private int integral;
    private int coupon_nums;
    private int duration;

    public int getBean() {
        return bean;
    }

    public int getDuration() {
        return duration;
    }
}
