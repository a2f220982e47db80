/*
 * Fetches the expansion category list on each loadExpandTypes call and hands it to the view on
 * code 200. HTTP errors toast the server message. Other codes and a null view produce no callback.
 */
package com.lornelia.cloud.app.expandmall.presenter;

import com.lornelia.cloud.app.expandmall.contract.ExpandMallTypeContract;
import com.lornelia.cloud.bean.ExpandMallTypeBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ToastUtils;

import io.reactivex.annotations.NonNull;

public class ExpandMallTypePresenter extends BasePresenter<ExpandMallTypeContract.View2> implements ExpandMallTypeContract.Presenter {

    @Override
    public void loadExpandTypes() {
        addHttpSubscribe(getBusinessCenterApi().getExpandTypeList(), new CommonSubscriber<ResponseResult<ExpandMallTypeBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                // Base handling runs first. The toast then needs only a non-null errRes, not a
                // view.
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandMallTypeBean> result) {
                if (mView == null) {
                    return;
                }
                // The view is not told of a non-200 response, so its category list stays as it
                // was.
                if (result.getCode() == 200) {
                    mView.showExpandTypes(result.getValue());
                }
            }
        });
    }
}
