/*
 * Fetches a game's expand archive list from the business center API, but only when a global
 * preference switch is on. The result goes to ExpandCallback. The callback gets null when the
 * switch is off, on an HTTP error, or when the response code is not 200.
 */
package com.lornelia.cloud.util;

import com.lornelia.cloud.bean.ExpandArchiveBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.api.BusinessCenterApi;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;

import io.reactivex.annotations.NonNull;

public class ExpandLoader {

    public interface ExpandCallback {
        void onResult(ExpandArchiveBean bean);
    }

    public static void loadExpandList(String gameId, ExpandCallback listener) {

        //全局开关
        boolean expandIsOpen = AppPrefs.getPref("EXPAND_GLOBAL_IS_OPEN", false);
        // The switch defaults to false, so with no stored value no request is made and the
        // callback runs at once, synchronously, with null.
        if (!expandIsOpen) {
            listener.onResult(null);
            return;
        }

        RxUtils.subscribeResponse(ApiFactory.createService(BusinessCenterApi.baseUrl, BusinessCenterApi.class)
                .loadGameExpandList(gameId), new CommonSubscriber<ResponseResult<ExpandArchiveBean>>() {
            // Shows the server's message as a toast when there is one, and still reports null so
            // the caller is not left waiting.
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (errRes != null) {
                    ToastUtils.showToast(errRes.getMsg());
                }
                listener.onResult(null);
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandArchiveBean> response) {
                // Only code 200 counts as success; the value passed on may itself be null.
                if (response != null && response.getCode() == 200) {
                    listener.onResult(response.getValue());
                } else {
                    listener.onResult(null);
                }
            }
        });

    }

}
