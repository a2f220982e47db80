package com.lornelia.cloud.bean;

/**
 * HomePopAdBean: the home pop-up ads; up to two are shown in turn (first, then second).
 */
public class HomePopAdBean {
    private BannerBean first;
    private BannerBean second;

    public BannerBean getFirst() {
        return first;
    }

    public BannerBean getSecond() {
        return second;
    }
}
