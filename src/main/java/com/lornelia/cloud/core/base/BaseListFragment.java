/*
 * Base list fragment that looks up an optional SmartRefreshLayout, RecyclerView and loading-target
 * view by id, and implements the MVP view callbacks for loading, content, error, empty and dialog
 * states. Pull-to-refresh resets mPage to 1 and goes through initRequest, which marks the
 * presenter's request as initial around startRequest. Load-more calls startRequest directly.
 * Subclasses supply the adapter through getAdapter, make the real call in startRequest and read
 * the page through getPage. finishLoading closes the refresh header, then ends load-more when
 * mPage is 0 and otherwise marks the current page complete.
 */
package com.lornelia.cloud.core.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.helpers.support.varyview.helper.VaryViewHelper;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.wiget.DLRefreshHeader;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.cloud.wiget.view.CommonLoadMoreView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class BaseListFragment<T extends MvpPresenter> extends BaseMvpFragment<T> {
    protected SmartRefreshLayout mSmartRefresh;
    protected RecyclerView mBaseRecycler;
    protected BaseMultiTypeAdapter mAdapter;//全部使用baseMultipleAdapter
    private LoadingDialog mLoadingDlg;
    private VaryViewHelper mVaryViewHelperController;
    private View.OnClickListener mReConnectListener;
    /**
     * Set by showEmptyState and cleared at the start of every initRequest.
     */
    private boolean mIsEmptyState;//默认不显示空页面
    /**
     * Current page. It starts at 1 and is reset to 1 on refresh; a value of 0 makes finishLoading
     * report that no more pages exist.
     */
    protected int mPage=1;
    protected CommonLoadMoreView mCommonLoadMoreView;

    /**
     * Subclasses make the actual request here. Both initRequest and the load-more listener call
     * it.
     */
    protected void startRequest(){

    }

    /**
     * 初始化列表
     */
    protected void initRecyclerView() {
        // getAdapter returns null unless overridden, so a subclass whose layout has base_recycler
        // must override it before bindToRecyclerView is called.
        mAdapter = getAdapter();
        mBaseRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.bindToRecyclerView(mBaseRecycler);
    }
    //设置分页
    protected void setNextPage(int page){
        mPage=page;
    }

    @Override
    public int getPage() {
        return mPage;
    }

    /**
     * Prefers a child with id loading_target and falls back to getLoadingTargetView. If neither
     * exists, the helper stays null and every state-view method below does nothing.
     */
    private void initLoadingTargetView(View view) {
        View targetView = view.findViewById(R.id.loading_target);
        if (targetView == null) {
            targetView = getLoadingTargetView();
        }
        if (targetView == null) {
            return;
        }
        mVaryViewHelperController = new VaryViewHelper(targetView);
    }

    /**
     *  获取需要显示假页面的 View
     */
    protected View getLoadingTargetView(){
        return null;
    }

    private void initSmartRefresh(){
        // The layout's own load-more is switched off because paging uses the adapter footer set up
        // in setEnableLoadMore; only pull-to-refresh stays on.
        mSmartRefresh.setEnableLoadMore(false);
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setRefreshHeader(new DLRefreshHeader(mContext));
        mSmartRefresh.setRefreshFooter(new BallPulseFooter(mContext));
        mSmartRefresh.setHeaderMaxDragRate(2.f);
        mSmartRefresh.setOnRefreshListener(refreshLayout -> {
            onRefreshData();
        });
    }
    protected void onRefreshData() {
        mPage=1;
        // The pull header already shows progress, so the presenter is told not to show the full
        // loading page. The presenter's network-state handler sets this back to true.
        mPresenter.setNeedShowLoadingPage(false);
        initRequest();
    }
    protected void setEnableLoadMore() {
        setEnableLoadMore(null);
    }

    /**
     * A null text keeps CommonLoadMoreView's default no-more text. This requires mAdapter, so call
     * it after initRecyclerView.
     */
    protected void setEnableLoadMore(String noMoreText) {
            mCommonLoadMoreView=new CommonLoadMoreView();
            if(noMoreText!=null){
                mCommonLoadMoreView.setNoMoreText(noMoreText);
            }
            mAdapter.setLoadMoreView(mCommonLoadMoreView);
        mAdapter.setEnableLoadMore(true);
        // Load-more stays off while the first page does not fill the RecyclerView.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter2.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    onLoadMoreData();
                }
            }, mBaseRecycler);
    }

    /**
     * 分页加载数据
     */
    protected void onLoadMoreData() {
        startRequest();
    }

    protected BaseMultiTypeAdapter getAdapter(){
        return null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 如果已初始化,不需要重复请求数据
        if (hasInitData && mPresenter != null) {
            return;
        }
        initLoadingTargetView(view);
        mSmartRefresh = view.findViewById(R.id.smart_refresh);
        if (mSmartRefresh != null) {
            initSmartRefresh();
        }
        mBaseRecycler = view.findViewById(R.id.base_recycler);
        if (mBaseRecycler != null) {
            initRecyclerView();
        }
        // Retry listener used by the error, network-error and empty views when the caller passes
        // none. ActionThrottle drops taps that come too fast, so rapid taps do not each start a
        // request.
        mReConnectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActionThrottle.isTapTooFrequent()) {
                    return;
                }
                initRequest();
            }
        };
    }
    @Override
    public void initRequest() {
        // Without a presenter nothing is requested, and the empty flag is left as it is.
        if (mPresenter == null) {
            return;
        }
        // The flag is true only while startRequest runs. The presenter therefore treats only
        // subscriptions made synchronously inside startRequest as initial; load-more requests run
        // with it false.
        mPresenter.setNeedInitRequest(true);
        mIsEmptyState = false;
        startRequest();
        mPresenter.setNeedInitRequest(false);
    }
    @Override
    public PromptDialog getLoadingDialog() {
        return null;
    }

    @Override
    public void finishLoading() {
        if(mSmartRefresh != null){
            mSmartRefresh.finishRefresh();
        }
        if(mAdapter==null){
            return;
        }
        // Page 0 marks the last page, so loadMoreEnd shows the no-more footer; any other page only
        // finishes the current load.
        if(mPage==0){
            mAdapter.loadMoreEnd();
        }else{
            mAdapter.loadMoreComplete();
        }
    }
    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showPromptDialog(String tip) {
        // No dialog is shown once the host activity is finishing.
        if (getActivity().isFinishing()){
            return;
        }
        // Created on first use, then reused for later prompts.
        if (mLoadingDlg == null){
            mLoadingDlg = new LoadingDialog(mContext);
        }
        mLoadingDlg.showWithMessage(tip);
    }

    @Override
    public void hidePromptDialog() {
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    @Override
    public boolean isEmptyState() {
        return mIsEmptyState;
    }

    @Override
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void hideloading() {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.restore();
        }
    }

    @Override
    public void showloading(String text) {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.showLoading(text);
        }
    }

    @Override
    public void showContent() {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.restore();
        }
    }

    @Override
    public void showError(String reason, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            // A listener from the caller takes precedence; otherwise the retry listener reruns
            // initRequest.
            mVaryViewHelperController.showError(reason, onClickListener != null ? onClickListener : mReConnectListener);
        }
    }

    @Override
    public void showNetError(String reason, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.showNetworkError(reason, onClickListener != null ? onClickListener : mReConnectListener);
        }
    }

    @Override
    public void showEmptyState() {
        if (mVaryViewHelperController != null) {
            mVaryViewHelperController.showEmpty(null, mReConnectListener);
            // Set only when a helper exists, so isEmptyState stays false for layouts without a
            // loading target.
            mIsEmptyState = true;
        }
    }

    @Override
    public int getShowState() {
        // Returns 0 when there is no loading-target helper.
        return mVaryViewHelperController == null ? 0 : mVaryViewHelperController.getState();
    }
}
