/*
 * Section adapter that gives rows whose SectionEntity.isHeader is true their own view type,
 * inflated from headerLayoutId. Header rows get setFullSpan and are bound through convertHeader,
 * while all other rows follow the base multi-type path.
 */
package com.lornelia.cloud.core.base;

import android.view.ViewGroup;

import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.adapter.entity.SectionEntity;

import java.util.List;

public abstract class HeaderMultiTypeAdapter<T extends SectionEntity<?>> extends BaseMultiTypeAdapter<T> {

    /**
     * Fixed type value; it must not be reused by any type registered through registerItemBinder.
     */
    protected static final int HEADER_VIEW_TYPE = 1092;

    protected int headerLayoutId;

    public HeaderMultiTypeAdapter(int layoutResId, int headerLayoutId, List<T> data) {
        super(layoutResId, data);
        this.headerLayoutId = headerLayoutId;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, int position) {
        final int viewType = holder.getItemViewType();
        if (viewType != HEADER_VIEW_TYPE) {
            super.onBindViewHolder(holder, position);
        } else {
            setFullSpan(holder);
            // The holder position includes header views, so the header count is subtracted to get
            // the data index; for example, with one header view, position 3 is data item 2.
            convertHeader(holder, getItem(position - getHeaderLayoutCount()));
        }

    }

    @Override
    protected int getDefItemViewType(int position) {

        T t = mData.get(position);
        if (t.isHeader) {
            return HEADER_VIEW_TYPE;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type) || type == HEADER_VIEW_TYPE;
    }

    @Override
    protected BaseViewHolder2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return createBaseViewHolder(getItemView(headerLayoutId, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Binds a header row; by default the same way as any other row.
     */
    protected void convertHeader(BaseViewHolder2 helper, T item) {
        // convert finds a binder only if one was registered for type 1092, so headers stay unbound
        // unless this is overridden or such a binder exists.
        convert(helper, item);
    }
}
