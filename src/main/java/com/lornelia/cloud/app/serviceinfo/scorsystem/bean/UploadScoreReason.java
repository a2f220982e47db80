package com.lornelia.cloud.app.serviceinfo.scorsystem.bean;

/**
 * One reason sent with a session score: its category id and the issue text.
 */
public class UploadScoreReason {
    private final String cate_id;
    private final String content;

    public UploadScoreReason(String cate_id, String content) {
        this.cate_id = cate_id;
        this.content = content;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getContent() {
        return content;
    }
}
