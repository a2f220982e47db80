/*
 * Sends a change to the queue assist setting to the server and reports the result back to the
 * view. Each outcome makes exactly one call to showQueueAssistResult: true with an empty message
 * on a response, false with a generic server error text on failure.
 */
package com.lornelia.cloud.app.ququeassist;

import com.lornelia.cloud.R;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ResourceUtils;

import java.util.Map;

/**
 * <p>Describe:排队辅助功能</p>
 */

public class QueueAssistPresenter extends BasePresenter<QueueAssistContract.View2> implements QueueAssistContract.Presenter {

    @Override
    public void updateQueueAssist(String userName, boolean isOpen) {
        // Builds the form fields: uname carries the given user name, and is_open is "1" for on and
        // "0" for off.
        Map<String, String> params =
                RequestParamsBuilder.create(new String[0])
                        .put("uname", userName)
                        .put("is_open", isOpen ? "1" : "0").build();
        addHttpSubscribe(getBaseApi().setQueueAssist(params), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The throwable's own message is not passed on; the user always sees the
                // server_err string.
                mView.showQueueAssistResult(false, ResourceUtils.getFormattedString(R.string.server_err, new Object[0]));
            }

            @Override
            public void onNext(ResponseResult<Object> response) {
                // The response body is not inspected; any delivered response counts as success.
                mView.showQueueAssistResult(true, "");
            }
        }, true);
    }

}
