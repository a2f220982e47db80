/*
 * Holds one home tab's display state: a title, a selected flag, two untyped values, an optional
 * Serializable value and an optional TabMenuBean. HomeTabPagerAdapter reads the title for page
 * titles and uses whether the menu bean is null to choose how each page's fragment is built.
 * Fields are set only through the constructors and setters, and none of them validate input.
 */
package com.lornelia.cloud.home;

import com.lornelia.cloud.bean.TabMenuBean;

import java.io.Serializable;

public class HomeTabItem {
    private String title;

    private boolean selected;

    private Object extra;

    private Object payload;

    private Serializable serializableData;

    /**
     * When non-null, the pager adapter builds this tab's fragment from the bean's click type and
     * jump link; when null, it falls back to a fragment chosen by position.
     */
    private TabMenuBean menuBean;

    public HomeTabItem() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getPayload() {
        return payload;
    }

    public TabMenuBean getMenuBean() {
        return menuBean;
    }

    public String getTitle() {
        return title;
    }

    public Serializable getSerializableData() {
        return serializableData;
    }

    public boolean isSelected() {
        return selected;
    }

    public HomeTabItem( String title, Object extra,  Object payload, boolean selected, TabMenuBean menuBean) {
        this.title = title;
        this.extra = extra;
        this.payload = payload;
        this.selected = selected;
        this.menuBean = menuBean;
    }

    /**
     * Leaves menuBean null, so the pager uses its position-based default fragment for this tab.
     */
    public HomeTabItem(String title, Object extra, Object payload, boolean selected) {
        this.title = title;
        this.extra = extra;
        this.payload = payload;
        this.selected = selected;
    }

    /**
     * Leaves selected false.
     */
    public HomeTabItem(String title, Object extra, Object payload, TabMenuBean menuBean) {
        this.title = title;
        this.extra = extra;
        this.payload = payload;
        this.menuBean = menuBean;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }


    public void setSerializableData(Serializable serializableData) {
        this.serializableData = serializableData;
    }

    /**
     * The int is boxed to an Integer and stored as the untyped payload, so getPayload returns an
     * Integer after this call.
     */
    public void setPayload(int payload) {
        this.payload = payload;
    }

    public void setMenuBean(TabMenuBean menuBean) {
        this.menuBean = menuBean;
    }
}
