/*
 * Declares the contract between the login screen and its presenter: the view shows loading, user
 * info, login state, code-send results and the clock text.
 */
package com.lornelia.cloud.app.tvlogin;

import android.content.Context;

import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.base.BaseView;

public interface TvLoginContract {
    /**
     * The presenter side declares no methods; the presenter is used through its concrete class.
     */
    interface Presenter {


    }
    interface View2 extends BaseView {
        /** The screen's context (the activity). */
        Context getContext();


        void showLoading();

        void showUserInfo(MineInfoBean userInfo);

        void onLoginStatusChanged(boolean loggedIn);

        /**
         * The presenter passes errType 1 with a message on failure, and 0 with an empty message
         * when a code was sent.
         */
        void showSendCodeResult(int errType, String errMsg);

        /**
         * The clock text of the screen.
         */
        void setDateTime(String timeString);
    }
}
