package com.lornelia.cloud.app.serviceinfo.scorsystem.bean;

import java.util.List;

/**
 * A category of score reasons: its id and name, and the reasons it offers.
 */
public class ScoreReason {

    private String cate_id;
    private String cate_name;
    private List<Content> cate_content;

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public List<Content> getCate_content() {
        return cate_content;
    }

    /**
     * One reason of a category, with its checked state in the score dialog.
     */
    public static class Content {

        private String content;
        private boolean checked;

        public String getContent() {
            return content;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
