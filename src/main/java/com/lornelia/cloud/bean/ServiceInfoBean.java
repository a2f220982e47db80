/*
 * Carries a product's detail data for display and booking. Text and picture fields are returned as
 * they are held; banner_list and product_info_imgs are lists that stay null if never set, and the
 * announcement keeps its title, subhead and content in a nested class.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The product info of v1/service/product_info/{product_code} (ServiceInfo2.info), as the second
 * detail form shows it: icon, name, code, description, banners, pictures, announcement and
 * booking state.
 */
public class ServiceInfoBean {
    private int id;
    private String product_code;
    private String product_info_icon;
    private String product_info_name;
    private String desc;
    private List<BannerBean> banner_list;
    private List<String> product_info_imgs;
    private Announcement announcement;
    /**
     * is_order, user_order and default_order are three separate ints that read as 0 when never
     * set; the class never combines them, so the caller decides the booking state from them.
     */
    private int is_order;
    private int user_order;
    private int default_order;

    public int getId() {
        return id;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getProduct_info_icon() {
        return product_info_icon;
    }

    public String getProduct_info_name() {
        return product_info_name;
    }

    public String getDesc() {
        return desc;
    }

    public List<BannerBean> getBanner_list() {
        return banner_list;
    }

    public List<String> getProduct_info_imgs() {
        return product_info_imgs;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    /**
     * Named is_order rather than getIs_order, so tools that find properties by a get or is prefix
     * on a boolean do not treat it as a getter; callers call it directly.
     */
    public int is_order() {
        return is_order;
    }

    public int getUser_order() {
        return user_order;
    }

    public int getDefault_order() {
        return default_order;
    }

    /**
     * The product's announcement; all three parts are plain strings, and any may be null.
     */
    public static class Announcement {
        private String title;
        private String subhead;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSubhead() {
            return subhead;
        }

        public String getContent() {
            return content;
        }
    }
}
