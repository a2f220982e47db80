/*
 * A mutable holder for one announcement. Each text field has a getter and setter that store and
 * return the value unchanged, with no checks, so null or empty strings pass through as given.
 */
package com.lornelia.cloud.bean;

/**
 * An announcement shown in a prompt dialog, with its two buttons and where they lead.
 */
public class AnnouncementInfo {

    private String title;
    private String content;
    private String imageUrl;
    private String actionOkStr;
    private String actionCancelStr;
    /**
     * The OK button is described by a type and a subject read together. The cancel button has the
     * matching pair below, and the two pairs are set and read independently of each other.
     */
    private String clickActionOkType;
    private String clickActionOkSubject;
    private String clickActionCancelType;
    private String clickActionCancelSubject;
    /**
     * Has a getter but no setter, so it stays false unless the object is filled by some means
     * other than these methods.
     */
    private boolean share;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionOkStr() {
        return actionOkStr;
    }

    public void setActionOkStr(String actionOkStr) {
        this.actionOkStr = actionOkStr;
    }

    public String getActionCancelStr() {
        return actionCancelStr;
    }

    public void setActionCancelStr(String actionCancelStr) {
        this.actionCancelStr = actionCancelStr;
    }

    public String getClickActionOkType() {
        return clickActionOkType;
    }

    public void setClickActionOkType(String clickActionOkType) {
        this.clickActionOkType = clickActionOkType;
    }

    public String getClickActionOkSubject() {
        return clickActionOkSubject;
    }

    public void setClickActionOkSubject(String clickActionOkSubject) {
        this.clickActionOkSubject = clickActionOkSubject;
    }

    public String getClickActionCancelType() {
        return clickActionCancelType;
    }

    public void setClickActionCancelType(String clickActionCancelType) {
        this.clickActionCancelType = clickActionCancelType;
    }

    public String getClickActionCancelSubject() {
        return clickActionCancelSubject;
    }

    public void setClickActionCancelSubject(String clickActionCancelSubject) {
        this.clickActionCancelSubject = clickActionCancelSubject;
    }

    /**
     * Returns the share flag as stored, which is false for a freshly constructed object.
     */
    public boolean isShare() {
        return share;
    }
}
