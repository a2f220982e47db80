package com.lornelia.cloud.helpers.support.varyview.helper;

import android.view.View;

import com.lornelia.base.view.VaryViewManager;

/**
 * Switches a screen's loading target between its content and the loading, error, empty or
 * network-error page of {@link VaryViewManager}, and remembers which one shows.
 */
public class VaryViewHelper {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    /** GameViewPresenter repeats the initial request when the network comes back in this state. */
    public static final int STATE_NETWORK_ERROR = 4;

    private final VaryViewManager manager;
    private int state = STATE_CONTENT;

    public VaryViewHelper(View view) {
        manager = new VaryViewManager(view);
    }

    public void showLoading(String message) {
        manager.showLoading(message);
        state = STATE_LOADING;
    }

    public void showError(String message, View.OnClickListener onRetryClickListener) {
        manager.showError(message, onRetryClickListener);
        state = STATE_ERROR;
    }

    public void showEmpty(String message, View.OnClickListener onRetryClickListener) {
        manager.showEmpty(message, onRetryClickListener);
        state = STATE_EMPTY;
    }

    public void showNetworkError(String message, View.OnClickListener onRetryClickListener) {
        manager.showNoNetwork(message, onRetryClickListener);
        state = STATE_NETWORK_ERROR;
    }

    public void restore() {
        manager.restore();
        state = STATE_CONTENT;
    }

    public int getState() {
        return state;
    }
}
