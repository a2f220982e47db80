package com.lornelia.cloud.app.quicklogin.resetpassword;

import android.content.Context;

import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;

/**
 * Reset of a forgotten password: a code is sent to the phone (or checked against a QQ/WeChat
 * account), then the new password is saved.
 */
public interface ResetPasswordContract {

    interface View2 extends BaseView<Presenter> {
        boolean isActive();

        Context getContext();

        void showloading(String msg);

        void hideloading();

        void showResult(boolean success, String msg);

        void showTipMsg(String msg, int type, int duration);

        void showResetSuccess(boolean success);
    }

    interface Presenter extends BasePresenter {
        void sendPasswordCode(String phoneNumber);

        void verifyThirdParty(String phoneNumber, String type, String openId);
    }
}
