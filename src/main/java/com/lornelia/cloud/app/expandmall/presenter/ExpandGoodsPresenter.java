/*
 * Loads the expansion goods of one category, using query parameters built by the caller, and
 * passes the payload to the view on code 200. Unlike the other list presenters here, it also calls
 * view.onError for thrown errors and for non-200 codes. HTTP error messages are toasted
 * separately.
 */
package com.lornelia.cloud.app.expandmall.presenter;

import com.lornelia.cloud.app.expandmall.contract.ExpandGoodsContract;
import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ToastUtils;

import io.reactivex.annotations.NonNull;

import java.util.Map;

public class ExpandGoodsPresenter extends BasePresenter<ExpandGoodsContract.View2> implements ExpandGoodsContract.Presenter {

    @Override
    public void loadExpandGoods(Map<String, String> params) {
        addHttpSubscribe(getBusinessCenterApi().getExpandGoodsList(params), new CommonSubscriber<ResponseResult<ExpandGoodsBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                // Base handling runs first. HTTP errors then toast the server message; the view
                // is told in onError.
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs before the view is notified. A missing view skips only
                // the notification.
                super.onError(e);
                if (mView != null) {
                    mView.onError();
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandGoodsBean> result) {
                // If the view is gone before the response arrives, it gets neither the data nor
                // the error callback.
                if (mView == null) {
                    return;
                }
                // Non-200 codes show no message; the view is told of the failure.
                if (result.getCode() == 200) {
                    mView.showExpandGoods(result.getValue());
                } else {
                    mView.onError();
                }
            }
        });
    }
}
