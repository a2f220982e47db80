/*
 * Declares the presenter and view pair for the virtual keyboard editor; the presenter can report
 * whether its view is still reachable.
 */
package com.lornelia.cloud.app.vkeyboard;

import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;

public interface VKeyboardContract {
    interface Presenter extends BasePresenter {
        /**
         * Is view attached.
         *
         * @return the boolean
         */
        boolean isViewAttached();
    }

    interface  View2 extends BaseView<Presenter> {

    }
}
