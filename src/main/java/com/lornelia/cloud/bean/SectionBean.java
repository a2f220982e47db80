package com.lornelia.cloud.bean;

import com.lornelia.dlbaselib.adapter.entity.SectionEntity;

/**
 * A header or an item of a sectioned list. A header may carry an extra value in obj (the home
 * modules put their title picture there).
 */
public class SectionBean<T> extends SectionEntity<T> {

    public String obj;

    public SectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionBean(boolean isHeader, String header, String obj) {
        super(isHeader, header);
        this.obj = obj;
    }

    public SectionBean(T t) {
        super(t);
    }
}
