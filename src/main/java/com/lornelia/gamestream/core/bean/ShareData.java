/*
 * Holds what a share shows and opens: title, description, icon URL and target link, each with its
 * own getter and setter. No getter substitutes a default.
 */
package com.lornelia.gamestream.core.bean;

/**
 * 分享内容: title, description, icon url and the link opened from the share.
 */
public class ShareData implements INoProguard {
    /**
     * All four fields start as null and stay null until their setter runs.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareIcon;
    private String jumpUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
