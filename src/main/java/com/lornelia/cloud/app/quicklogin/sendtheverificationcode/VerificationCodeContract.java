/*
 * Pairs the verification-code screen with its presenter: the view exposes result callbacks, and
 * the presenter exposes the requests that produce them.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

public interface VerificationCodeContract {

    interface View2 extends BaseView<Presenter> {
        void showSendCodeResult(boolean success, String msg);

        void showCodeResult(boolean success, String msg);

        void onOneKeyLoginResult(boolean success, OneKeyLoginRes oneKeyLoginRes, String msg);

        /**
         * The fragment passes type 1 for success tips and 2 for errors, with a duration of -1.
         */
        void showTipMsg(String msg, int type, int duration);

        /**
         * Lets callers check whether the UI can still be updated before touching it.
         */
        boolean isActive();

        void onLoginResult(boolean isSuccess);

    }

    interface Presenter extends BasePresenter {

        /**
         * isVoice selects a voice code instead of a text code, and openId is the QQ or WeChat
         * openid, or empty.
         */
        void requestCode(boolean isLogin, boolean isVoice, String phoneNumber, String openId);

        void verifyCode(String phoneNumber, String verificationCode);

        /**
         * Called with the mobile and pwd returned by a successful one-key login.
         */
        void loginWithCredentials(String userName, String password);

    }
}
