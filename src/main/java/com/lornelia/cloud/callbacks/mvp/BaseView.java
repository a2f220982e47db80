package com.lornelia.cloud.callbacks.mvp;

/**
 * View side of the contract-style MVP screens (quick login, test server, account assistant ...):
 * the presenter hands itself to its view in its constructor.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
