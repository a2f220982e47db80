package com.lornelia.cloud.base;

import android.view.View;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * View callbacks for presenters. getPage() == 1 tells BaseAdapter.setPagedData to replace the data
 * instead of appending.
 */
public interface BaseView {
    void exit();

    void showMessage(String title, String message);

    void showLoading();

    void showEmpty();

    void hideEmpty();

    void showError();

    void finishLoading();

    void close();

    boolean isRefreshing();

    void hideLoading();

    void hideLoading2();

    void onError();

    int getPage();

    boolean isEmptyState();

    void initRequest();

    // The loading-page and prompt-dialog callbacks of the presenter-driven screens
    // (GameViewPresenter, CommonSubscriber, BaseAcitivity, BaseFragment). A view without a loading
    // page or prompt dialog keeps these empty bodies; getShowState 0 means no loading page.

    default void showloading(String msg) {
    }

    default void hideloading() {
    }

    default void showContent() {
    }

    default int getShowState() {
        return 0;
    }

    default void showToast(String msg) {
    }

    default void showError(String msg, View.OnClickListener listener) {
    }

    default void showNetError(String msg, View.OnClickListener listener) {
    }

    default void showEmptyState() {
    }

    default void showPromptDialog(String msg) {
    }

    default void hidePromptDialog() {
    }

    default void showLoadingDialog(String msg) {
    }

    default void hideLoadingDialog() {
    }

    default PromptDialog getLoadingDialog() {
        return null;
    }
}
