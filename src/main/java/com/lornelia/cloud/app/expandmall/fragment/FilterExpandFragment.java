/*
 * Shows a paged, filterable list of goods in a pull-to-refresh RecyclerView and opens a detail
 * screen for a tapped item. initViewAndData reads the saved sort rule, sends the first request and
 * binds the adapter, and initEvent then wires item taps and refresh/load-more to the presenter.
 * buildParams builds every request from the shared filter fields and the page counter. Replies
 * come back through showExpandGoods, which replaces the list on page 1 and appends on later pages.
 * applyFilter swaps in new criteria and reloads from page 1.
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
import com.lornelia.cloud.app.expandmall.adapter.ExpandGoodsAdapter;
import com.lornelia.cloud.app.expandmall.contract.ExpandGoodsContract;
import com.lornelia.cloud.app.expandmall.presenter.ExpandGoodsPresenter;
import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterExpandFragment extends BaseListFragment<ExpandGoodsPresenter> implements ExpandGoodsContract.View2 {
    @BindView(R.id.rv_expand)
    RecyclerView rvExpand;
    @BindView(R.id.fl_empty)
    FrameLayout flEmpty;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.tv_empty_content)
    TextView tvEmptyContent;

    private ExpandGoodsAdapter adapter;
    private final List<ExpandGoodsBean.ListBean> goods = new ArrayList<>();

    private String gameName = "";
    private String sortType = "1";
    private String sortRule = "desc";
    private String type  = "-1";
    private final String sourceTag  = "mrj";
    /**
     * One-based page number sent with each request; refresh and applyFilter reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;

    public FilterExpandFragment() {
    }

    /**
     * Snapshots the current filter and page into request parameters; the page size of 8 here must
     * match the threshold in showExpandGoods, which treats any shorter reply as the last page.
     */
    private Map<String, String> buildParams() {
        Map<String, String> p = new HashMap<>(6);
        p.put("type", type);
        p.put("game_name", gameName);
        p.put("sort_type", sortType);
        p.put("sort_rule", sortRule);
        p.put("page", String.valueOf(page));
        p.put("page_size", "8");
        return p;
    }

    /**
     * Builds the "no more data" footer shown under the last page; the text size is in sp, and the
     * padding is converted from dp so it scales with screen density.
     */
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
                // Ignores taps that come too soon after the previous one, so a double tap does not
                // open the detail screen twice.
                if (ActionThrottle.isTapTooFrequent()) return;
                // The tapped item's goods id is passed to the detail screen as a string extra
                // under "goodId".
                startActivity(new Intent(mContext, ExpandDetailActivity.class)
                        .putExtra("goodId", String.valueOf(((ExpandGoodsBean.ListBean) FilterExpandFragment.this.adapter.getItem(position)).getGoods_id()))
                        );
            }
        });

        mSmartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 1, so showExpandGoods replaces the list rather
                // than appending to it.
                page = 1;
                mPresenter.loadExpandGoods(buildParams());
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before the request is built, so the new number is sent;
                // onError undoes this step if the request fails.
                page++;
                mPresenter.loadExpandGoods(buildParams());
            }
        });
    }

    @Override
    protected void initViewAndData() {
        // The saved sort rule replaces the field default before the first request is built.
        sortRule = AppPrefs.getPref("EXPAND_SORT_RULE", "desc");
        mPresenter.loadExpandGoods(buildParams());

        adapter = new ExpandGoodsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvExpand.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(rvExpand);
        mSmartRefresh.setEnableLoadMore(true);
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Replaces all four filter criteria at once and reloads from the first page, so the reply
     * replaces the list instead of being appended.
     */
    public void applyFilter(String type, String gameName, String sortType, String sortRule){
        this.type = type;
        this.gameName = gameName;
        this.sortType = sortType;
        this.sortRule = sortRule;
        page = 1;
        mPresenter.loadExpandGoods(buildParams());
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_expand_my;
    }

    @Override
    public void onError() {
        // A failed load-more steps the page back, so the next load-more asks for the same page.
        if (page > 1) {
            page--;
        }
        mSmartRefresh.finishLoadMore(false);
    }

    @Override
    public void showExpandGoods(ExpandGoodsBean bean) {
        // A page shorter than the page size means there is no more data
        int goodsSizeThanRequestSizeNum = bean.getList().size();
        // Example: with a page size of 8, a reply of 5 items ends paging and shows the footer. A
        // reply of exactly 8 keeps load-more enabled and clears any footer, even if no further
        // items exist.
        if (goodsSizeThanRequestSizeNum < 8) {
            mSmartRefresh.finishLoadMoreWithNoMoreData();
            adapter.setFooterView(createFooterView());
        } else {
            mSmartRefresh.setNoMoreData(false);
            adapter.removeAllFooterView();
        }

        mSmartRefresh.closeHeaderOrFooter();

        // Page 1 replaces the data and switches between the list and the empty view; later pages
        // only append and leave visibility unchanged.
        if (page == 1) {
            rvExpand.setVisibility(bean == null || bean.getList().size() == 0 ? View.GONE : View.VISIBLE);
            flEmpty.setVisibility(bean == null || bean.getList().size() == 0 ? View.VISIBLE : View.GONE);
            adapter.setNewData(bean.getList());
        } else {
            adapter.addData(bean.getList());
        }
    }
}
