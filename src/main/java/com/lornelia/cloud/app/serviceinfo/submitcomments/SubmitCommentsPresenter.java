/*
 * Sends a product comment with its star rating to the business-center API and reacts to the
 * answer. A success code closes the comment screen after a toast, while any other code or an HTTP
 * error shows the server's message.
 */
package com.lornelia.cloud.app.serviceinfo.submitcomments;

import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.dlbaselib.util.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

public class SubmitCommentsPresenter extends BasePresenter<SubmitCommentsContract.SubmitCommentsViewContract> implements SubmitCommentsContract.SubmitCommentsPresenterContract {
    @Override
    public void submit(String code, String content, String starNumber, int pid) {
        // Five fields; a requested capacity of 5 becomes a table of 8 with a resize threshold of
        // 6, so no resize occurs.
        Map<String, String> map = new HashMap<>(5);
        map.put("platform_id", "7");
        map.put("product_code", code);
        map.put("content", content);
        map.put("star_level", starNumber);
        map.put("pid", String.valueOf(pid));
        addHttpSubscribe(getBusinessCenterApi().submitComments(map), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            public void onNext(ResponseResult<Object> objectResponseResult) {
                // A null view means there is no screen to update, so the result is dropped.
                if (mView == null)
                    return;
                // Only code 200 counts as success, and finishing relies on the view being a
                // SubmitCommentsActivity.
                if (200 == objectResponseResult.getCode()) {
                    ToastUtil2.show("点评成功");
                    ((SubmitCommentsActivity) mView).finish();
                } else {
                    ToastUtil2.show(objectResponseResult.getMsg());
                }
            }

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes response) {
                super.handleHttpExceptionResponse(response);
                if (mView == null)
                    return;
                ToastUtil2.show(response.getMsg());
            }
        });
    }
}
