package com.lornelia.dlbaselib.adapter.entity;

/**
 * An element of a sectioned list: either a header (isHeader, with its title in header) or an item
 * carrying its data in t.
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
