/*
 * Keeps one selected position, counted from the first data row without headers and starting at 0,
 * so the first category is highlighted before any tap. convert colours each row by comparing its
 * own data index with that position. A tap goes through setSelectedPosition, which rebinds the old
 * and new rows so only one stays highlighted, and then the tapped index goes to the listener.
 * Callers can also call setSelectedPosition directly, in which case the listener is not told.
 */
package com.lornelia.cloud.home.adapter3;

import androidx.core.content.ContextCompat;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameCategoryBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;

/**
 * The category column of the game library (GatewayApi categories): one row per category, the
 * selected one highlighted; a tap selects it and tells the listener.
 */
public class CategoryAdapter extends BaseQuickAdapter2<GameCategoryBean, BaseViewHolder2> {

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    private int selectedPosition = 0;
    private OnCategoryClickListener onCategoryClickListener;

    public CategoryAdapter(List<GameCategoryBean> data) {
        super(R.layout.item_category_tab, data);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.onCategoryClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed by adapter position, so the header count is added back: with one
        // header, moving from 0 to 2 refreshes rows 1 and 3. Selecting the row that is already
        // selected refreshes that row twice.
        notifyItemChanged(old + getHeaderLayoutCount());
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameCategoryBean item) {
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        boolean selected = position == selectedPosition;
        helper.setText(R.id.tv_name, item.getTag())
                .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext,
                        selected ? R.color.cloudui_category_selected : R.color.cloudui_category_normal));
        helper.itemView.setOnClickListener(v -> {
            // The index is read when the tap happens rather than captured at bind time, because
            // the row may have moved since it was bound.
            int clicked = helper.getAdapterPosition() - getHeaderLayoutCount();
            setSelectedPosition(clicked);
            if (onCategoryClickListener != null) {
                onCategoryClickListener.onCategoryClick(clicked);
            }
        });
    }
}
