package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The products recommended on the statement after a session (v1/product/settlement/recommendation):
 * a section title and its list.
 */
public class ServiceRecommendBean {
    private String title;
    private List<ServiceRecommendItemBean> list;

    public String getTitle() {
        return title;
    }

    public List<ServiceRecommendItemBean> getList() {
        return list;
    }
}
