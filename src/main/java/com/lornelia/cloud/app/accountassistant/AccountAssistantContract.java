/*
 * Pairs the account-assistant view and presenter types; the presenter adds only a check that its
 * view is still reachable.
 */
package com.lornelia.cloud.app.accountassistant;

import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;

public interface AccountAssistantContract {

    interface View2 extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

        boolean isViewAttached();
    }
}
