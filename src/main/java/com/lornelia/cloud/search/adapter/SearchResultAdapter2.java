/*
 * Binds a search page list with two module rows: view type 0 holds the search results and type 1
 * holds the maybe-like products, each as a nested vertical RecyclerView. Binding a row builds a
 * fresh inner adapter and ExposureTracker and stores them in fields. The public updateData and
 * updateLoadingState then act on those fields, so the matching row must have been bound first.
 * Each exposed inner item is sent to Analytics as JSON, and a tap opens NewServiceInfoActivity for
 * that item's product code.
 */
package com.lornelia.cloud.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.exposure.Analytics;
import com.lornelia.cloud.exposure.ExposureListener;
import com.lornelia.cloud.exposure.ExposureTracker;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.bean.SearchResultModuleBean;
import com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter2 extends BaseMultiItemAdapter<SearchResultModuleBean, BaseViewHolder2> {

    private View footerView;
    /**
     * These fields, and the trackers below, are null until their row is bound, and each later bind
     * replaces them.
     */
    private SearchResultAdapter searchResultAdapter;
    private ProductAdapter maybeLikeAdapter;

    private ExposureTracker searchResultTracker;
    private ExposureTracker maybeLikeTracker;
    /**
     * This list is shared between binding and updateData. It holds only the footer's index, which
     * is handed to the results tracker as the position to ignore.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();

    public SearchResultAdapter2(List<SearchResultModuleBean> data) {
        super(data);
        // These type numbers must match the cases in convert. Types without a case there bind
        // nothing.
        addItemType(0, R.layout.item_search_result_normal);
        addItemType(1, R.layout.item_search_result_maybe_like);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // A layout id of -404 is inflated as the default home module layout instead.
        if (-404 == layoutResId) {
            return super.getItemView(R.layout.item_home_module_default, parent);
        }
        return super.getItemView(layoutResId, parent);
    }


    private void addFooterView() {
        // The footer is inflated with no parent. The flags passed to setHeaderFooterEmpty keep the
        // footer, but not a header, alongside the empty state.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.foot_search_game, null, false);
        searchResultAdapter.setFooterView(footerView);
        searchResultAdapter.setHeaderFooterEmpty(false, true);
    }

    private void bindSearchResult(@NonNull BaseViewHolder2 holder, SearchResultModuleBean item) {
        if (item == null || item.getSearchResultBeans() == null) {
            return;
        }
        RecyclerView rvSearchNormal = holder.getView(R.id.rv_search_normal);
        rvSearchNormal.setLayoutManager(new LinearLayoutManager(mContext));
        searchResultAdapter = new SearchResultAdapter();
        rvSearchNormal.setAdapter(searchResultAdapter);

        searchResultTracker = new ExposureTracker("searchResult", 0);
        searchResultTracker.attach(rvSearchNormal, new ExposureListener() {
            @Override
            public void onExpose(int position, String showType, boolean isLoading, boolean isRefresh) {
                // The exposed position indexes getData directly, so the footer's position must
                // stay in the ignored list or this lookup would run past the data.
                Analytics.getInstance().report(32, GsonHelper.getGson().toJson(searchResultAdapter.getData().get(position)), "游戏搜索页-搜索结果", "游戏搜索页-搜索结果");
            }
        });

        // The footer is added before setNewData, so getItemCount counts it. For example, five
        // results plus the footer give a count of 6 and ignored position 5.
        addFooterView();
        searchResultAdapter.setNewData(item.getSearchResultBeans());
        selectedPositions.clear();
        // The last item is the footer view
        selectedPositions.add(searchResultAdapter.getItemCount()-1);
        searchResultTracker.setIgnoredPositions(selectedPositions);
        searchResultAdapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 b, View v, int pos) {
                // pos indexes the inner data list, and the tapped product's code opens its detail
                // screen.
                NewServiceInfoActivity.start(mContext, searchResultAdapter.getData().get(pos).getProduct_code());
            }
        });


    }

    @Override
    protected void convert(@NonNull BaseViewHolder2 holder, SearchResultModuleBean item) {
        switch (holder.getItemViewType()) {
            case 0:
                bindSearchResult(holder, item);
                break;
            case 1:
                bindMaybeLike(holder, item);
                break;
        }
    }

    private void bindMaybeLike(@NonNull BaseViewHolder2 holder, SearchResultModuleBean item) {
        if (item == null || item.getMaybeLikeProductBean() == null) {
            return;
        }
        holder.setText(com.dalong.matisse.R.id.tv_title, item.getMaybeLikeProductBean().getTitle());
        RecyclerView rvMaybeLike = holder.getView(R.id.rv_maybe_like);
        rvMaybeLike.setLayoutManager(new LinearLayoutManager(mContext));
        maybeLikeAdapter = new ProductAdapter();
        rvMaybeLike.setAdapter(maybeLikeAdapter);

        maybeLikeTracker = new ExposureTracker("maybeLike", 0);
        maybeLikeTracker.attach(rvMaybeLike, new ExposureListener() {
            @Override
            public void onExpose(int position, String showType, boolean isLoading, boolean isRefresh) {
                // This row reports event 33 with the maybe-like label, where the results row
                // reports 32.
                Analytics.getInstance().report(33, GsonHelper.getGson().toJson(maybeLikeAdapter.getData().get(position)), "游戏搜索页-游戏推荐", "游戏搜索页-游戏推荐");
            }
        });

        maybeLikeAdapter.setNewData(item.getMaybeLikeProductBean().getList());
        maybeLikeAdapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 b, View v, int pos) {
                NewServiceInfoActivity.start(mContext, maybeLikeAdapter.getData().get(pos).getProduct_code());
            }
        });
    }

    /**
     * This swaps inner data without rebinding the row, and any viewType other than 0 goes to the
     * maybe-like adapter. For type 0 the footer index is recomputed, since the item count changes
     * with the new data.
     */
    public void updateData(int viewType, SearchResultModuleBean moduleBean) {
        switch (viewType) {
            case 0:
                searchResultAdapter.setNewData(moduleBean.getSearchResultBeans());
                selectedPositions.clear();
                // The last item is the footer view
                selectedPositions.add(searchResultAdapter.getItemCount()-1);
                searchResultTracker.setIgnoredPositions(selectedPositions);
                break;
            default:
                maybeLikeAdapter.setNewData(moduleBean.getMaybeLikeProductBean().getList());
                break;
        }
    }

    public void updateLoadingState(boolean isLoadMore, int index, boolean isEmpty) {
        // Index 0 notifies only the results tracker. Index 1 with an empty result notifies both,
        // passing true only to the maybe-like tracker. Any other case notifies the maybe-like
        // tracker alone.
        if (index == 0) {
            searchResultTracker.onStateChanged(isLoadMore, false);
        } else if (index == 1 && isEmpty) {
            searchResultTracker.onStateChanged(isLoadMore, false);
            maybeLikeTracker.onStateChanged(isLoadMore, true);
        } else {
            maybeLikeTracker.onStateChanged(isLoadMore, false);
        }
    }
}
