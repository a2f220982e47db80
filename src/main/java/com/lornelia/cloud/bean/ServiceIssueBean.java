package com.lornelia.cloud.bean;

/**
 * ServiceIssueBean: one pickable issue of a score category (after a session); isCheck is the
 * user's choice.
 */
public class ServiceIssueBean {
    private String cate_id;
    private String content;
    private boolean isCheck;

    public ServiceIssueBean(String cate_id, String content) {
        this.cate_id = cate_id;
        this.content = content;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getContent() {
        return content;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
