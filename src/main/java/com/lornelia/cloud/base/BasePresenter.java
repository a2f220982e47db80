/*
 * Presenter contract: attach and detach a BaseView, and set flags for the initial request and the
 * loading page.
 */
package com.lornelia.cloud.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T view);

    void detachView();

    void setNeedInitRequest(boolean needInitReuqest);

    void setNeedShowLoadingPage(boolean showLoadingPage);

}
