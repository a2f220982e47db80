/*
 * Drives the expansion detail screen through three independent server calls. Each is registered
 * with addHttpSubscribe and answered by an anonymous CommonSubscriber. Detail data reaches the
 * view only on code 200. startGame and buyExpand report a boolean for success and for a rejected
 * code, and report false when an HTTP error occurs. HTTP errors toast the server message when
 * errRes is present. Each view call is skipped if mView is null.
 */
package com.lornelia.cloud.app.expandmall.presenter;

import com.lornelia.cloud.app.expandmall.contract.ExpandDetailContract;
import com.lornelia.cloud.bean.ExpandDetailBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ToastUtils;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ExpandDetailPresenter extends BasePresenter<ExpandDetailContract.View2> implements ExpandDetailContract.Presenter {

    @Override
    public void getExpandDetail(String goods_id) {
        addHttpSubscribe(getBusinessCenterApi().getExpandDetail(goods_id), new CommonSubscriber<ResponseResult<ExpandDetailBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandDetailBean> result) {
                if (mView == null) {
                    return;
                }
                // Non-200 codes are dropped with no message and no view call, so the screen keeps
                // whatever it showed before.
                if (result.getCode() == 200) {
                    mView.showExpandDetail(result.getValue());
                }
            }
        });
    }

    @Override
    public void startGame(String goodsId, String isOpen) {
        // The capacity of 2 fits the two request fields. is_open is forwarded exactly as the
        // caller passed it.
        Map<String, String> params = new HashMap<>(2);
        params.put("goods_id", goodsId);
        params.put("is_open", isOpen);
        addHttpSubscribe(getBusinessCenterApi().startGame(params), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
                // The toast is shown before this check, so it still appears when the view is gone.
                // Only the view callback needs mView.
                if (mView == null) {
                    return;
                }
                mView.onStartGameResult(false);
            }


            @Override
            public void onNext(@NonNull ResponseResult<Object> result) {
                if (mView == null) {
                    return;
                }
                // Success means code 200. Any other code reports false without showing the server
                // message.
                mView.onStartGameResult(result.getCode() == 200);
            }
        });
    }

    @Override
    public void buyExpand(String goods_id) {
        Map<String, String> params = new HashMap<>(2);
        params.put("goods_id", goods_id);
        params.put("param_pub", PartnerHelper.getEncodedPartnerInfo());
        addHttpSubscribe(getBusinessCenterApi().buyExpand(params), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.show(errRes.getMsg());
                }
                if (mView == null) {
                    return;
                }
                // This gives the view a false result on an HTTP failure, matching the non-200 case
                // in onNext.
                mView.onBuyResult(false);
            }


            @Override
            public void onNext(@NonNull ResponseResult<Object> result) {
                if (mView == null) {
                    return;
                }
                // Unlike startGame, a rejected purchase shows the server message before reporting
                // false.
                if (result.getCode() != 200) {
                    ToastUtils.show(result.getMsg());
                }
                mView.onBuyResult(result.getCode() == 200);
            }
        });
    }

}
