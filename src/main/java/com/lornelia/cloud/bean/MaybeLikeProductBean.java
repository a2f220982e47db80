/*
 * Groups a titled list of product entries. Each ProductBean holds int id and event_id values,
 * code, item, name, description and icon strings, and a list of tag strings. Both classes are
 * plain field holders with getters and setters and no checks, so list and tags stay null until
 * set.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class MaybeLikeProductBean {

    private String title;
    /**
     * The setter keeps the caller's list object, so later changes to that list show through
     * getList.
     */
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Product entry whose int fields id and event_id read as 0 until set.
     */
    public static class ProductBean {
        private int id;
        private String product_code;
        private String item;
        private String product_name;
        private String desc;
        private String product_icon;
        /**
         * Tag strings in the order they were given; nothing here removes duplicates or empty
         * entries.
         */
        private List<String> tags;
        private int event_id;

        public String getDesc() {
            return desc;
        }

        public int getEvent_id() {
            return event_id;
        }

        public int getId() {
            return id;
        }

        public String getItem() {
            return item;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public String getProduct_name() {
            return product_name;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public void setProduct_icon(String product_icon) {
            this.product_icon = product_icon;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
