package com.lornelia.cloud.bean;

/**
 * One page of game news.
 */
public class InformationBean {

    private int last_page;

    public int getLast_page() {
        return last_page;
    }
}
