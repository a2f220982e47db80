/*
 * Base fragment that holds back setUserVisibleHint calls made before onActivityCreated and replays
 * the last one through setUserVisibleCompat once the activity is created; after that, each hint is
 * forwarded at once. Every BaseView method is an empty default or returns 0, false or null, so
 * subclasses override only what they need. Hiding the keyboard is delegated to the host activity
 * when it is a BaseAppCompatActivity.
 */
package com.lornelia.cloud.core.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Set when a hint arrives early and never cleared; it is only read in onActivityCreated.
     */
    private boolean mNeedPendingUserVisibileHint;

    /**
     * Only the latest early hint is kept; for example, true then false before creation replays
     * false once.
     */
    private boolean mLastUserVisibileHint;

    /**
     * Becomes true in onActivityCreated; from then on hints go straight to setUserVisibleCompat.
     */
    private boolean mAlreadyInit;

    protected void hideKeybaord() {
        // instanceof is false for a null activity, so a detached fragment does nothing here.
        if (this.getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) this.getActivity()).hideKeyBoard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAlreadyInit = true;

        // Delivers the hint that arrived before the activity existed.
        if (mNeedPendingUserVisibileHint) {
            setUserVisibleCompat(mLastUserVisibileHint);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mAlreadyInit) {
            mNeedPendingUserVisibileHint = true;
            mLastUserVisibileHint = isVisibleToUser;
        } else {
            setUserVisibleCompat(isVisibleToUser);
        }
    }

    /**
     * Hook that receives visibility changes only after the activity is created; the default does
     * nothing.
     */
    protected void setUserVisibleCompat(boolean isVisibleToUser) {

    }

    @Override
    public void showloading(String msg) {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public int getShowState() {
        // Same 0 that BaseAppCompatActivity.getShowState reports when it has no loading helper.
        return 0;
    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * 基于Snackbar显示提示信息
     */
    public void showTipMsg(String msg, int style, int duration) {
        // Null or empty messages are dropped, as are calls made while the fragment has no
        // activity.
        if (TextUtils.isEmpty(msg)) return;
        if (getActivity() != null) {
            // Anchored to the activity's decor view; style and duration are passed straight to
            // DLSnackbar.
            DLSnackbar.make(getActivity().getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
        }

    }

    @Override
    public void showError(String msg, View.OnClickListener listener) {

    }

    @Override
    public void showNetError(String msg, View.OnClickListener listener) {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void showPromptDialog(String msg) {

    }

    @Override
    public void hidePromptDialog() {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public PromptDialog getLoadingDialog() {
        // Callers receive null unless a subclass overrides this.
        return null;
    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean isRefreshing() {
        return false;
    }
}
