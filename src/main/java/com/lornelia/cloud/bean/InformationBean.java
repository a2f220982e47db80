/*
 * Holds one page of news items (Data entries) and last_page, both through getters without setters.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * One page of game news.
 */
public class InformationBean {

    private int last_page;
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
