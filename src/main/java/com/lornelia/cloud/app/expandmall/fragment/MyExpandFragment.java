/*
 * Lists, page by page, the goods the user owns, with the same refresh, load-more and
 * detail-opening flow as the filter list. initViewAndData restores the saved sort rule and sort
 * type, sends the first request and binds the adapter, and initEvent then wires taps and paging to
 * the presenter. buildParams turns the shared filter fields and the page counter into each
 * request. showMyGoods receives each reply, replacing the list on page 1 and appending on later
 * pages. applyFilter changes the game name and sort and restarts from page 1.
 */
package com.lornelia.cloud.app.expandmall.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.expandmall.ExpandDetailActivity;
import com.lornelia.cloud.app.expandmall.adapter.ExpandMyGoodsAdapter;
import com.lornelia.cloud.app.expandmall.contract.ExpandMyGoodsContract;
import com.lornelia.cloud.app.expandmall.presenter.ExpandMyGoodsPresenter;
import com.lornelia.cloud.bean.ExpandMyGoodBean;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

public class MyExpandFragment extends BaseListFragment<ExpandMyGoodsPresenter> implements ExpandMyGoodsContract.View2 {
    @BindView(R.id.rv_expand)
    RecyclerView rvExpand;
    @BindView(R.id.fl_empty)
    FrameLayout flEmpty;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.tv_empty_content)
    TextView tvEmptyContent;

    private ExpandMyGoodsAdapter adapter;
    private String gameName = "";
    /**
     * The default sort type here is "2" rather than the filter list's "1", and the saved
     * preference replaces it on startup.
     */
    private String sortType = "2";
    private String sortRule = "desc";
    /**
     * One-based page number; refresh and applyFilter reset it, and load-more increments it.
     */
    private int page = 1;

    public MyExpandFragment() {

    }

    /**
     * The type parameter is fixed at "-1" here, so only game name and sort can vary; the page size
     * of 8 matches the threshold in showMyGoods.
     */
    private Map<String, String> buildParams() {
        Map<String, String> p = new HashMap<>(6);
        p.put("type", "-1");
        p.put("game_name", gameName);
        p.put("sort_type", sortType);
        p.put("sort_rule", sortRule);
        p.put("page", String.valueOf(page));
        p.put("page_size", "8");
        return p;
    }

    private View createFooterView() {
        TextView footerView = new TextView(mContext);
        footerView.setText(getResources().getString(R.string.no_more_data));
        footerView.setTextSize(12);
        footerView.setTextColor(getResources().getColor(R.color.cl_c4c4c4));
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, ScreenUtils.dpToPx(8.0F), 0, ScreenUtils.dpToPx(18.0F));
        return footerView;
    }

    @Override
    protected void initEvent() {
        // Uses the adapter created in initViewAndData, so this method must run after it.
        adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // Drops taps that follow too closely, so one item cannot open two detail screens.
                if (ActionThrottle.isTapTooFrequent()) return;
                startActivity(new Intent(mContext, ExpandDetailActivity.class)
                        .putExtra("goodId", String.valueOf(((ExpandMyGoodBean.ListBean) MyExpandFragment.this.adapter.getItem(position)).getGoods_id()))
                        );
            }
        });
        mSmartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, so the reply replaces the list.
                page = 1;
                mPresenter.loadMyGoods(buildParams());
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request is built, so the next page number is sent.
                page++;
                mPresenter.loadMyGoods(buildParams());
            }
        });
    }

    @Override
    protected void initViewAndData() {
        // Both saved sort preferences replace the field defaults before the first request is
        // built.
        sortRule = AppPrefs.getPref("EXPAND_SORT_RULE", "desc");
        sortType = AppPrefs.getPref("EXPAND_SORT_TYPE", "2");

        mPresenter.loadMyGoods(buildParams());

        adapter = new ExpandMyGoodsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvExpand.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(rvExpand);
        mSmartRefresh.setEnableLoadMore(true);
        // Sets the message the empty view shows when page 1 comes back with no items.
        tvEmptyContent.setText("您还未拥有此游戏的任何物品，快去工坊首页看看吧~");
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_expand_my;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void applyFilter(String gameName, String sortType, String sortRule) {
        this.gameName = gameName;
        this.sortType = sortType;
        this.sortRule = sortRule;
        page = 1;
        // When no presenter exists yet, the new values are only stored and no request is sent.
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadMyGoods(buildParams());
    }

    @Override
    public void showMyGoods(ExpandMyGoodBean bean) {
        // A page shorter than the page size means there is no more data
        int goodsSizeThanRequestSizeNum = bean.getList().size();
        // Example: with a page size of 8, a reply of 3 items marks the end and adds the footer,
        // while a full reply of 8 re-enables load-more and removes any footer.
        if (goodsSizeThanRequestSizeNum < 8) {
            mSmartRefresh.finishLoadMoreWithNoMoreData();
            adapter.setFooterView(createFooterView());
        } else {
            mSmartRefresh.setNoMoreData(false);
            adapter.removeAllFooterView();
        }

        mSmartRefresh.closeHeaderOrFooter();

        if (page == 1) {
            rvExpand.setVisibility(bean == null || bean.getList().size() == 0 ? View.GONE : View.VISIBLE);
            // Unlike the filter list, the refresh layout is also hidden when page 1 is empty,
            // leaving only the empty view visible.
            mSmartRefresh.setVisibility(bean == null || bean.getList().size() == 0 ? View.GONE : View.VISIBLE);
            flEmpty.setVisibility(bean == null || bean.getList().size() == 0 ? View.VISIBLE : View.GONE);
            adapter.setNewData(bean.getList());
        } else {
            adapter.addData(bean.getList());
        }
    }
}
