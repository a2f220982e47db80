/*
 * Loads the user's owned expansions with caller-supplied query parameters and passes the payload
 * to the view only on code 200. HTTP errors toast the server message without a view callback.
 */
package com.lornelia.cloud.app.expandmall.presenter;

import com.lornelia.cloud.app.expandmall.contract.ExpandMyGoodsContract;
import com.lornelia.cloud.bean.ExpandMyGoodBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ToastUtils;

import io.reactivex.annotations.NonNull;

import java.util.Map;

public class ExpandMyGoodsPresenter extends BasePresenter<ExpandMyGoodsContract.View2> implements ExpandMyGoodsContract.Presenter {

    @Override
    public void loadMyGoods(Map<String, String> params) {
        // The params map goes straight to getExpandMyGoods. Nothing here adds or checks keys, so
        // any fields the server needs must come from the caller.
        addHttpSubscribe(getBusinessCenterApi().getExpandMyGoods(params), new CommonSubscriber<ResponseResult<ExpandMyGoodBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandMyGoodBean> result) {
                if (mView == null) {
                    return;
                }
                // Non-200 codes end silently, with neither a toast nor a view call.
                if (result.getCode() == 200) {
                    mView.showMyGoods(result.getValue());
                }
            }
        });
    }
}
