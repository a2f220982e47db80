package com.lornelia.base.widget.wheelview.listener;

/**
 * Called when a wheel settles on an item.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
