/*
 * Binds each MineModuleBean to an item_mine_feature row, with the service name as its header and a
 * four-column grid of its feat_list drawn by MineFeatureAdapter using the shared badgeKeys. A new
 * child adapter and grid layout manager are created on every bind. Clicks on a feature reach the
 * listener as the module row's adapter position and the feature's position in its grid.
 */
package com.lornelia.cloud.mine.feature;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFeatureBean;
import com.lornelia.cloud.bean.MineModuleBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;
import java.util.Set;

public class MineModuleAdapter extends BaseQuickAdapter2<MineModuleBean, BaseViewHolder2> {

    /**
     * This is optional; a click is ignored while no listener is set.
     */
    private OnModuleItemClickListener listener;

    private final Set<String> badgeKeys;

    public MineModuleAdapter(List<MineModuleBean> data, Set<String> badgeKeys) {
        super(R.layout.item_mine_feature, data);
        this.badgeKeys = badgeKeys;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, MineModuleBean item) {
        helper.setText(R.id.tv_head, item.getService_name());
        RecyclerView recyclerView = helper.getView(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        BaseQuickAdapter2<MineFeatureBean, BaseViewHolder2> adapter = new MineFeatureAdapter(item.getFeat_list(), badgeKeys);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                if (listener != null) {
                    // The module position is read at click time, so it follows the row when items
                    // above it are inserted or removed.
                    listener.onItemClick(helper.getAdapterPosition(), position);
                }
            }
        });
    }

    public void setListener(OnModuleItemClickListener listener) {
        this.listener = listener;
    }

    public void release() {
    }

    public interface OnModuleItemClickListener {
        /**
         * moduleId is a row position in this adapter, not an id taken from the bean.
         */
        void onItemClick(int moduleId, int position);
    }

}
