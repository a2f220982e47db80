/*
 * Same selection model as CategoryAdapter, but the selection can only change through a tap on a
 * row. The tap moves the highlight from the old row to the new one and then passes the tapped data
 * index to the listener. The constructor passes no data list, so the adapter starts empty and its
 * rows are supplied later.
 */
package com.lornelia.cloud.home.adapter3;

import androidx.core.content.ContextCompat;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameCategoryBeanNew;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

/**
 * The category column of the game library (business-center categories): one row per category,
 * the selected one highlighted; a tap selects it and tells the listener.
 */
public class GameCategoryAdapter extends BaseQuickAdapter2<GameCategoryBeanNew, BaseViewHolder2> {

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    private int selectedPosition = 0;
    private OnCategoryClickListener onCategoryClickListener;

    public GameCategoryAdapter() {
        super(R.layout.item_category_tab);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.onCategoryClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameCategoryBeanNew item) {
        // Subtracting the headers makes the index comparable with selectedPosition, which starts
        // at 0, so the first category shows as selected until a tap moves it.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.setText(R.id.tv_name, item.getTag_name())
                .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, position == selectedPosition
                        ? R.color.cloudui_category_selected : R.color.cloudui_category_normal));
        helper.itemView.setOnClickListener(v -> {
            int clicked = helper.getAdapterPosition() - getHeaderLayoutCount();
            int old = selectedPosition;
            selectedPosition = clicked;
            // Adding the header count turns the data indexes back into adapter positions: with two
            // headers, a tap on index 3 after index 0 refreshes rows 2 and 5.
            notifyItemChanged(old + getHeaderLayoutCount());
            notifyItemChanged(clicked + getHeaderLayoutCount());
            if (onCategoryClickListener != null) {
                onCategoryClickListener.onCategoryClick(clicked);
            }
        });
    }
}
