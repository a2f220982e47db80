package com.lornelia.cloud.core.base;

import com.lornelia.cloud.base.BaseView;

/**
 * MVP架构中的P层基类接口
 */
public interface MvpPresenter<T extends BaseView> {

    /**
     * 是否需要展示loadingpage
     */
    void setNeedShowLoadingPage(boolean needShowLoadingPage);

    /**
     * 是否需要在进界面的时候请求接口
     * false 为不需要
     * 如果为false 为重新需要调用请求：比如需要登陆
     */
    void setNeedInitRequest(boolean needInitRequest);

    /**
     * 建立关联
     */
    void attachView(T view);

    /**
     * 解除关联
     */
    void detachView();


}
