package com.lornelia.dlbaselib.adapter.delegate;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Gives {@link com.lornelia.dlbaselib.adapter.BaseQuickAdapter2} a view type for each item and a
 * layout for each view type.
 */
public abstract class MultiTypeDelegate<T> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;
    private SparseIntArray layouts;

    public MultiTypeDelegate() {
    }

    public MultiTypeDelegate(SparseIntArray layouts) {
        this.layouts = layouts;
    }

    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item != null ? getItemType(item) : DEFAULT_VIEW_TYPE;
    }

    /** The view type of one item. */
    protected abstract int getItemType(T t);

    public final int getLayoutId(int viewType) {
        return layouts == null ? 0 : layouts.get(viewType, 0);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
        return this;
    }
}
