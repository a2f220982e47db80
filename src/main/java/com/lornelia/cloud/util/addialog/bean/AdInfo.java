package com.lornelia.cloud.util.addialog.bean;

/**
 * One picture of the ad dialog: its title, the link it opens and the picture's URL, with its
 * position in the list of banners it was made from (activityImgId).
 */
public class AdInfo {
    private final String title;
    private final String url;
    private final String imageUrl;
    private int activityImgId;

    public AdInfo(String title, String url, String imageUrl) {
        this.title = title == null ? "" : title;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getActivityImgId() {
        return activityImgId;
    }

    public void setActivityImgId(int activityImgId) {
        this.activityImgId = activityImgId;
    }
}
