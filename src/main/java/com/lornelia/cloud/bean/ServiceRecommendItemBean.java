/*
 * Holds what a recommendation card shows: the product's icon, name and tag words, plus the product
 * code that identifies it. tags is a list of strings that stays null when never set.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A product recommended after a review.
 */
public class ServiceRecommendItemBean {

    private String product_icon;
    private String product_name;
    private List<String> tags;
    private String product_code;

    public String getProduct_icon() {
        return product_icon;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_code() {
        return product_code;
    }

    public List<String> getTags() {
        return tags;
    }
}
