/*
 * Pairs the comment view, which adds nothing to BaseView, with the presenter call that sends a
 * rated product comment.
 */
package com.lornelia.cloud.app.serviceinfo.submitcomments;

import com.lornelia.cloud.base.BaseView;

public interface SubmitCommentsContract {
    interface SubmitCommentsViewContract extends BaseView {

    }

    interface SubmitCommentsPresenterContract {
        void submit(String code, String content, String starNumber, int pid);
    }
}
