package com.lornelia.cloud.callbacks.mvp;

/**
 * Presenter side of the contract-style MVP screens: start() runs once the view is set up,
 * onDestroy() when the view goes away.
 */
public interface BasePresenter {
    BaseView getView();

    void start();

    void onDestroy();
}
