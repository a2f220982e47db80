package com.lornelia.cloud.bean;

/**
 * ServicePicBean: one card of the game-detail picture row: an image, a video (image_url is then its
 * cover) or a live room (hot_live set, both urls empty).
 */
public class ServicePicBean {
    private String image_url;
    private String video_url;
    private HotLive hot_live;

    public ServicePicBean(String image_url, String video_url, HotLive hot_live) {
        this.image_url = image_url;
        this.video_url = video_url;
        this.hot_live = hot_live;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public HotLive getHot_live() {
        return hot_live;
    }
}
