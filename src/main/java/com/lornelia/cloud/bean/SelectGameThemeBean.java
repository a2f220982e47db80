/*
 * Pairs an int picture uri with a selected flag; neither has a setter.
 */
package com.lornelia.cloud.bean;

/**
 * A selectable game theme picture.
 */
public class SelectGameThemeBean {

    private int uri;
    private boolean select;

    public int getUri() {
        return uri;
    }

    public boolean isSelect() {
        return select;
    }
}
