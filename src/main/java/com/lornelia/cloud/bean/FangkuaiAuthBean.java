package com.lornelia.cloud.bean;

/**
 * FangkuaiAuthBean: the block-game authorization page (v1/common/block/game/auth).
 */
public class FangkuaiAuthBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
