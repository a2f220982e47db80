/*
 * Binds each MineListInfo group to an item_mine_function row that holds up to two nested lists:
 * function_list in rv_function, and function_module_list in a four-column grid under ll_module.
 * Each list is hidden when it is null or empty. Every bind creates new child adapters and layout
 * managers and passes the shared badgeKeys down to them. Clicks in either child list go to one
 * OnFunctionItemClickListener, together with the group's adapter position, the child position and
 * a type of 1 or 2 that says which list was clicked.
 */
package com.lornelia.cloud.mine.feature;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineFunctionInfo;
import com.lornelia.cloud.bean.MineListInfo;
import com.lornelia.gamestream.core.widget.menufloatwindow.SpaceItemDecoration;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.List;
import java.util.Set;

public class MineFunctionListAdapter extends BaseQuickAdapter2<MineListInfo, BaseViewHolder2> {

    /**
     * The child row layout is chosen during each bind and read right after it is set, so it
     * carries nothing from one group to the next.
     */
    private int subLayoutRes;
    /**
     * This is optional; clicks are dropped while it is null.
     */
    private OnFunctionItemClickListener listener;

    private final Set<String> badgeKeys;

    public MineFunctionListAdapter(@Nullable List<MineListInfo> data, Set<String> badgeKeys) {
        super(R.layout.item_mine_function, data);
        this.badgeKeys = badgeKeys;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, MineListInfo item) {
        RecyclerView rvFunction = helper.getView(R.id.rv_function);
        if (item.getFunction_list() != null && item.getFunction_list().size() > 0) {
            rvFunction.setVisibility(View.VISIBLE);
            // One to three functions use item_function_sub1 in a grid with that many columns, so
            // two functions give two columns. Four or more use item_function_sub in a horizontal
            // list.
            if (item.getFunction_list().size() == 1) {
                subLayoutRes = R.layout.item_function_sub1;
                rvFunction.setLayoutManager(new GridLayoutManager(mContext, 1));
            } else if (item.getFunction_list().size() == 2) {
                subLayoutRes = R.layout.item_function_sub1;
                rvFunction.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else if (item.getFunction_list().size() == 3) {
                subLayoutRes = R.layout.item_function_sub1;
                rvFunction.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else {
                subLayoutRes = R.layout.item_function_sub;
                rvFunction.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // A recycled row may still carry a decoration from an earlier bind, so all of them
                // are removed first to keep the spacing from stacking up.
                while (rvFunction.getItemDecorationCount() > 0) {
                    rvFunction.removeItemDecorationAt(0);
                }
                rvFunction.addItemDecoration(new SpaceItemDecoration(7, mContext));
            }

            // Entries in this list take their badge kind from icon_type through
            // MineSubFunctionAdapter.
            BaseQuickAdapter2<MineFunctionInfo, BaseViewHolder2> adapter = new MineSubFunctionAdapter(item.getFunction_list(), badgeKeys, subLayoutRes);
            rvFunction.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                    if (listener != null) {
                        // The group position is read when the click happens, so it matches the
                        // row's current place rather than its place at bind time.
                        listener.onItemClick(helper.getAdapterPosition(), position, 1);
                    }
                }
            });
        } else {
            rvFunction.setVisibility(View.GONE);
        }
        LinearLayout llModule = helper.getView(R.id.ll_module);
        if (item.getFunction_module_list() != null && item.getFunction_module_list().size() > 0) {
            llModule.setVisibility(View.VISIBLE);
            // The header text is fixed and reads "common functions", unlike MineModuleAdapter,
            // which uses the service name.
            helper.setText(R.id.tv_head, "常用功能");
            RecyclerView recyclerView = helper.getView(R.id.rv);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            // Module entries go through MineFunctionAdapter, so their badges follow icon_rule
            // alone.
            BaseQuickAdapter2<MineFunctionInfo, BaseViewHolder2> adapter = new MineFunctionAdapter(item.getFunction_module_list(), badgeKeys);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                    if (listener != null) {
                        listener.onItemClick(helper.getAdapterPosition(), position, 2);
                    }
                }
            });
        } else {
            llModule.setVisibility(View.GONE);
        }
    }

    /**
     * The listener can be set after binding, because the click callbacks read this field only when
     * a click happens.
     */
    public void setListener(OnFunctionItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnFunctionItemClickListener {
        /**
         * 子项点击事件
         *
         * @param groupId       所在列表项的位置
         * @param functionIndex 功能项在组内的位置
         * @param type          1.function_list  2.function_module_list
         */
        void onItemClick(int groupId, int functionIndex, int type);
    }
}
