package com.lornelia.cloud.components;

import com.lornelia.cloud.base.BaseView;

/**
 * A BaseView for requests made outside a screen: it has no loading page, so every callback is empty
 * and a subclass overrides only the prompt-dialog ones it shows.
 */
public class BasePromptView implements BaseView {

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
    public void showEmpty() {
    }

    @Override
    public void hideEmpty() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void finishLoading() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideLoading2() {
    }

    @Override
    public void onError() {
    }

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public void initRequest() {
    }
}
