/*
 * Defines the two sides of the quick-login screen's MVP pairing. View2 receives login outcomes,
 * third-party user info, errors and loading or tip requests. Presenter exposes the entry points
 * for one-key, WeChat, QQ/WeChat, password, phone-binding, tourist and typed logins. Through
 * BaseView a view holds its Presenter, and the presenter pushes every result back through these
 * callbacks.
 */
package com.lornelia.cloud.app.quicklogin;

import android.content.Context;

import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.QQUserInfoRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;

public interface QuickLoginContract {
    interface View2 extends BaseView<Presenter> {
        /**
         * The presenter passes true only when a login error of type 2 comes back; every other
         * failure passes false.
         */
        void showLoginResult(boolean isBangPhone, String errorMsg);

        void onWechatUserInfo(boolean isSuccess, WechatUserInfoRes response, String error);

        void onQqUserInfo(boolean isSuccess, QQUserInfoRes response, String error);

        void showError2(int code, String error);

        void navigateToBindPhone(String type, String openId, String thirdPartyModel, String unionId);

        void onAccountExists(String type);

        void showFailMessage(String msg);

        /**
         * The presenter checks this before the phone-binding and password-login results, and drops
         * the result when it returns false.
         */
        boolean isActive();

        void showTipMsg(String msg, int type, int code);

        Context getContext();

        void showloading(String msg);

        void hideloading();
    }

    interface Presenter extends BasePresenter {
        void onekeyLogin(String token, String uniqueId);
        void wechatLogin(String code);


        void qqOrWechatLogin(String params);

        void mobileLogin(String mobile, String pwd);
        void bindPhone(String unionId, String phone);

        /**
         * 游客登录
         */
        void touristLogin();

        /**
         * 按登录类型调用 QQ、微信登录接口，其余类型走短信登录接口
         */
        void dlLogin(DlLoginReq req);
    }
}
