package com.lornelia.cloud.core.base;

import android.text.TextUtils;
import android.view.View;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.receiver.NetworkChangeReceiver;
import com.lornelia.cloud.util.GenericUtils;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * Base of the presenter-driven screens: the layout, views and requests come from
 * {@link BaseAppCompatActivity} (getLayoutId, initViews, initRequest ...), the presenter P is made
 * from the type argument and attached in onViewCreated, before initViews, as {@code mPresenter},
 * and detached in onDestroy. The view side shows the loading target's pages
 * (loading / error / empty / network error) and one prompt dialog for "please wait" states.
 */
public abstract class BaseAcitivity<P extends MvpPresenter> extends BaseAppCompatActivity
        implements BaseView, NetworkChangeReceiver.NetChangeListener {

    protected P mPresenter;

    private PromptDialog mLoadingDialog;

    /** Whether the screen's cloud server is running (service-info screens keep it here). */
    private boolean mServerState;

    @Override
    @SuppressWarnings("unchecked")
    protected void onViewCreated() {
        mPresenter = (P) GenericUtils.getGenericInstance(this, 0);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    public void setServerState(boolean serverState) {
        mServerState = serverState;
    }

    public boolean getServerState() {
        return mServerState;
    }

    /** Service-info screens reload the shown service here; nothing by default. */
    protected void refreshServiceInfo() {
    }

    /** The state of host sHostId (connection cid) changed; service-info screens update their button. Nothing by default. */
    protected void setBtnStatus(String sHostId, String cid) {
    }

    /** The layout's title_bar, or null when it has none. */
    public DLTitleBar getmTitleBar() {
        return mTitleBar;
    }

    /**
     * The network type code changed (see NetworkChangeReceiver); nothing by default.
     */
    @Override
    public void onNetChangeListener(int netState) {
    }

    // ---- loading target pages

    @Override
    public void showloading(String msg) {
        toggleShowLoading(true, msg);
    }

    @Override
    public void hideloading() {
        toggleShowLoading(false, null);
    }

    @Override
    public void showContent() {
        super.showContent();
    }

    @Override
    public void showError(String msg, View.OnClickListener listener) {
        toggleShowError(true, msg, listener);
    }

    @Override
    public void showNetError(String msg, View.OnClickListener listener) {
        toggleShowNetworkError(true, msg, listener);
    }

    @Override
    public void showEmptyState() {
        toggleShowEmpty(true, null, null);
    }

    @Override
    public void initRequest() {
        super.initRequest();
    }

    // ---- prompt dialog

    @Override
    public void showPromptDialog(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void hidePromptDialog() {
        hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new PromptDialog(this);
        }
        mLoadingDialog.changePromptType(PromptDialog.TYPE_LOADING);
        mLoadingDialog.setContentText(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public PromptDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    // ---- messages

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().show(msg);
        }
    }

    /**
     * 基于Snackbar显示提示信息
     */
    public void showTipMsg(String msg, int style, int duration) {
        if (TextUtils.isEmpty(msg)) return;
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    // ---- the rest of BaseView

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showMessage(String title, String message) {
        showToast(message);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(null);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void hideLoading2() {
        hideLoadingDialog();
    }

    @Override
    public void showEmpty() {
        showEmptyState();
    }

    @Override
    public void hideEmpty() {
        showContent();
    }

    @Override
    public void showError() {
        showError(null, null);
    }

    @Override
    public void onError() {
    }

    @Override
    public void finishLoading() {
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getPage() {
        return 0;
    }
}
