/*
 * Keeps a reference to the given list and reads it on every call, so later changes to that list
 * show in the wheel. getItem returns null for an index outside the list instead of throwing.
 */
package com.lornelia.base.widget.wheelview.adapter;

import java.util.List;

/**
 * Wheel items taken from a list.
 */
public class ListWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
