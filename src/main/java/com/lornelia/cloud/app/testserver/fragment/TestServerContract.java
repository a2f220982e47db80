/*
 * Pairs a view that shows toasts and highlights one list entry with a presenter that submits a
 * chosen entry and reports whether its view still exists.
 */
package com.lornelia.cloud.app.testserver.fragment;

import android.content.Context;

import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;

public  class TestServerContract {
    interface View2 extends BaseView<Presenter>{
        /** The page's context; null while the fragment is not attached. */
        Context getContext();

        void showToast(String msg);

        void highlightIdc(int index);
    }
    interface Presenter extends BasePresenter{
        /**
         * index is the tapped list position, which is handed back to highlightIdc once the request
         * succeeds.
         */
        void selectIdc(SelectedIdcData data, int index);

        boolean isViewAttached();
    }
}
