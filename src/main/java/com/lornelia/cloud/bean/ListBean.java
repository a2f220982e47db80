package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The common "list" wrapper of the business-center answers: {"list": [...]}.
 */
public class ListBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
