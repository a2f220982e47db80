package com.lornelia.dlbaselib.adapter.entity;

/**
 * An item of a {@link com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter}: its item type picks the
 * row layout.
 */
public interface SettingMenuListener {
    int getItemType();
}
