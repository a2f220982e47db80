package com.lornelia.dlbaselib.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener;

import java.util.List;

/**
 * A {@link BaseQuickAdapter2} whose rows take their layout from the item's type
 * ({@link SettingMenuListener#getItemType()}); register each type with {@link #addItemType}.
 * A type with no layout gets the layout id {@link #TYPE_NOT_FOUND}, which subclasses may map in
 * getItemView.
 */
public abstract class BaseMultiItemAdapter<T extends SettingMenuListener, K extends BaseViewHolder2>
        extends BaseQuickAdapter2<T, K> {

    public static final int TYPE_NOT_FOUND = -404;
    private SparseIntArray layouts;

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : -0xff;
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts == null ? TYPE_NOT_FOUND : layouts.get(viewType, TYPE_NOT_FOUND);
        return createBaseViewHolder(getItemView(layoutId, parent));
    }
}
