package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The ad banners of a slot (launcher, mine page ...). The banner answer is a list of
 * BannerInfoDetial; a bulletin banner (click_type "4") carries a Bulletin whose ad_event is a JSON
 * AdEvent describing its buttons.
 */
public class BannerInfo {

    public static class BannerInfoDetial {

        private String title;
        private String ad_image;
        private String click_type;
        private String click_url;
        private String is_share;
        private String share_icon;
        private String share_title;
        private String share_desc;
        private String show_time;
        private Bulletin bulletin;

        public String getTitle() {
            return title;
        }

        public String getAd_image() {
            return ad_image;
        }

        public String getClick_type() {
            return click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public String getIs_share() {
            return is_share;
        }

        public String getShare_icon() {
            return share_icon;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShow_time() {
            return show_time;
        }

        public Bulletin getBulletin() {
            return bulletin;
        }
    }

    public static class Bulletin {

        private String ad_title;
        private String ad_content;
        private String ad_image;
        private String ad_event;

        public String getAd_title() {
            return ad_title;
        }

        public String getAd_content() {
            return ad_content;
        }

        public String getAd_image() {
            return ad_image;
        }

        public String getAd_event() {
            return ad_event;
        }
    }

    /**
     * The buttons of a bulletin: parallel lists of label, click type and target.
     */
    public static class AdEvent {

        private List<String> click_name;
        private List<String> click_type;
        private List<String> click_url;

        public List<String> getClick_name() {
            return click_name;
        }

        public List<String> getClick_type() {
            return click_type;
        }

        public List<String> getClick_url() {
            return click_url;
        }
    }
}
