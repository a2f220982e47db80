/*
 * Shows the games of one home module in a two-column grid. The module arrives as a JSON string in
 * the "more_game_data" extra and is parsed with Gson into a HomeModuleBean. Its product list feeds
 * both the adapter and the click handler, so a tap on position n opens the n-th product of the
 * same list. Each tap passes the module's service name and that product to HomeSectionUtils.
 */
package com.lornelia.cloud.app.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.bean.HomeModuleBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.MvpPresenter;
import com.lornelia.cloud.home.adapter.MoreGameAdapter;
import com.lornelia.cloud.tv.R;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class MoreGameActivity extends BaseAcitivity<MvpPresenter> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return com.lornelia.cloud.R.layout.activity_more_game;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The whole module travels as JSON text rather than a parcelable.
        String dataString = getIntent().getStringExtra("more_game_data");
        // With no data, the grid gets neither a layout manager nor an adapter.
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        // If the JSON parses to null, bean.getProduct() on the next line throws.
        final HomeModuleBean bean = GsonHelper.getGson().fromJson(dataString, HomeModuleBean.class);
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> adapter = new MoreGameAdapter(bean.getProduct());
        // A span count of 2 places products in rows of two, so the fifth product starts the third
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // position indexes the same list given to the adapter, so it matches the item
                // tapped.
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext,bean.getService_name(),bean.getProduct().get(position));
            }
        });
    }

}
