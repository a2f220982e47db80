/*
 * Contract between the queue assist screen and its presenter: one request method and one result
 * callback.
 */
package com.lornelia.cloud.app.ququeassist;

import com.lornelia.cloud.base.BaseView;

/**
 * <p>Describe:排队辅助功能</p>
 */

public interface QueueAssistContract {

    interface Presenter {

        /**
         * isOpen is the state being requested, not the current state.
         */
        void updateQueueAssist(String userName, boolean isOpen);

    }

    interface View2 extends BaseView {

        void showQueueAssistResult(boolean isSuccess, String errMsg);

    }

}
