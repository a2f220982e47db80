/*
 * RecyclerView adapter that sends each row to the ItemBinder registered for its view type.
 * Registering stores the binder and tells the multi-type delegate which layout that type inflates;
 * convert then looks up the binder by the holder's view type. Rows whose type has no binder are
 * left unbound, and setData either replaces or appends.
 */
package com.lornelia.cloud.core.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiTypeAdapter<T> extends BaseQuickAdapter2<T, BaseViewHolder2> {

    protected SparseArray<ItemBinder<T>> itemBinders = new SparseArray<>();

    public BaseMultiTypeAdapter() {
        super(null);
    }

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
    }

    public BaseMultiTypeAdapter(int layoutResId) {
        super(layoutResId, new ArrayList<>());
    }

    public BaseMultiTypeAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public void registerItemBinder(int type, ItemBinder<T> itemBinder) {
        // Without a multi-type delegate, the binder and its layout are both silently ignored.
        if (getMultiTypeDelegate() == null) return;
        // Registering the same type twice replaces the earlier binder.
        itemBinders.append(type, itemBinder);
        getMultiTypeDelegate().registerItemType(type, itemBinder.getLayoutRes());
    }




    public void setData(List<T> data, int mode) {
        // Mode 1 replaces the whole list; any other value appends.
        if (mode == 1) {
            this.setNewData(data);
        } else {
            this.addData(data);
        }
    }

    @Override
    protected void convert(BaseViewHolder2 helper, T item) {
        // Types with no registered binder are skipped, so the row keeps whatever the layout shows.
        if (itemBinders.indexOfKey(helper.getItemViewType()) == -1) return;
        itemBinders.get(helper.getItemViewType()).bind(mContext, helper, item);
    }

    /**
     * 删除最后一个
     */
    public void removeLastItem() {
        // Index of the last data row; header and footer views are not counted in mData.
        int index = mData.size() - 1;
        this.remove(index);
    }

    /**
     * 给底部添加高度间隙
     *
     * @param height 高度
     */
    public void addHeaderSpacer(int height) {
        // Needs an attached RecyclerView for its context; the spacer is added as a footer, after
        // all data rows, and its height is in pixels.
        View view = new View(getRecyclerView().getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        addFooterView(view);
    }
}
