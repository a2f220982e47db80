/*
 * Turns the quick-login screen's requests into network calls and sends their results back to View2
 * callbacks. Most flows end in a password login: one-key and QQ/WeChat responses that carry a
 * mobile and pwd are handed to mobileLogin, which calls AccountLogin.loginWithPassword. The WeChat
 * flow chains two requests, access token and then user info, through callback fields built once in
 * the constructor. onDestroy cancels the calls held in fields, so the view must call it when it
 * goes away. The one-key, password, tourist and dlLogin requests are not stored, so onDestroy does
 * not cancel them.
 */
package com.lornelia.cloud.app.quicklogin;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.login.LoginApi;
import com.lornelia.cloud.api.login.WechatApi;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.TouristsAccount;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.DlLoginResult;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.data.io.login.WechatAccessCodeRes;
import com.lornelia.cloud.data.io.login.WechatUserInfoRes;
import com.lornelia.cloud.login.callback.OneKeyLoginCallback;
import com.lornelia.cloud.login.callback.QqWxLoginCallback;
import com.lornelia.cloud.login.callback.WechatAccessCallback;
import com.lornelia.cloud.login.callback.WechatUserInfoCallback;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PermissionDataHolder;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter implementation for the quick login UI.
 */
public class QuickLoginPresenter implements QuickLoginContract.Presenter {

    @Keep
    public enum LoginType {
        QQ_LOGIN, WX_LOGIN, PASSWORD_LOGIN, SMS_LOGIN
    }

    /**
     * Set once in the constructor, which also calls setPresenter on it, so every callback below
     * reports to this same screen.
     */
    private final QuickLoginContract.View2 view;
    private final LoginApi loginApi;
    private final WechatApi wechatApi;
    private final OneKeyLoginCallback passwordLoginCallback;
    private final WechatAccessCallback wechatAccessCallback;
    private final WechatUserInfoCallback wechatUserInfoCallback;
    private final OneKeyLoginCallback qqWxLoginCallback;

    /**
     * Each field keeps only the latest call of its flow. If a second request starts before the
     * first finishes, the reference is replaced, and onDestroy cancels only the newer call.
     */
    private Call mobileLoginCall;
    private Call wechatAccessCall;
    private Call wechatUserInfoCall;
    private Call qqWxLoginCall;
    private Call bindPhoneCall;
    private final QqWxLoginCallback bindPhoneCallback;
    /**
     * Holds the first argument of the latest bindPhone call. bindPhoneCallback reads it when the
     * response arrives.
     */
    private String pendingPhone;

    /**
     * Package-private. It registers itself on the view first, then builds the APIs and all the
     * callbacks, which every later request of the same kind reuses.
     */
    QuickLoginPresenter(QuickLoginContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        loginApi = new LoginApi();
        wechatApi = new WechatApi();
        passwordLoginCallback = new OneKeyLoginCallback() {
            @Override
            public void onResponse(OneKeyLoginRes response) {
                // The request fails here if the response is unsuccessful, has no data, or has an
                // empty or null mobile or pwd. The server message then goes to the view. Only a
                // complete credential pair moves on.
                if (!response.isSuccess() || response.getData() == null || TextUtils.isEmpty(response.getData().getMobile()) || TextUtils.isEmpty(response.getData().getPwd())){
                    QuickLoginPresenter.this.view.showLoginResult(false, response.getMsg());
                } else {
                    // Chains into a password login, so any further failure arrives through
                    // mobileLogin's error mapping.
                    mobileLogin(response.getData().getMobile(), response.getData().getPwd());
                }

            }

            @Override
            public void onFailure(String errMsg) {
                QuickLoginPresenter.this.view.showLoginResult(false, errMsg);
            }
        };

        wechatAccessCallback = new WechatAccessCallback() {
            @Override
            public void onResult(boolean isSuccess, WechatAccessCodeRes response, String error) {
                if (isSuccess){
                    // wechatUserInfoCallback is assigned after this callback, but it is read only
                    // when the token response arrives, after the constructor has finished. The
                    // call is stored so that onDestroy can cancel it.
                    wechatUserInfoCall = wechatApi.requestUserInfo(response.getAccess_token(), wechatUserInfoCallback);
                } else {
                    // On failure the response is null, so the view still gets one onWechatUserInfo
                    // call whichever step failed.
                    QuickLoginPresenter.this.view.onWechatUserInfo(false, null, error);
                }
            }
        };
        wechatUserInfoCallback = new WechatUserInfoCallback() {
            @Override
            public void onResult(boolean isSuccess, WechatUserInfoRes response, String error) {
                QuickLoginPresenter.this.view.onWechatUserInfo(isSuccess, response, error);
            }
        };
        bindPhoneCallback = new QqWxLoginCallback() {
            @Override
            public void onResult(boolean isSuccess, OneKeyLoginRes response, String error, String uniqueId) {
                // Returns before the preference write, so an inactive view also means the unique
                // id is not saved.
                if (!view.isActive()) {
                    return;
                }
                // Saved even when the request failed, and before the loading indicator is hidden.
                AppPrefs.putPrefApp("QQ_WX_UNIQUE_ID", uniqueId);
                QuickLoginPresenter.this.view.hideloading();
                if (isSuccess) {
                    // Code 10001 leads to the bind-phone screen and code 10000 to onAccountExists.
                    // A successful response with any other code shows the error string, which is
                    // the same path as a failure.
                    if (response.getCode() == 10001) {
                        QuickLoginPresenter.this.view.navigateToBindPhone(pendingPhone, "", "", uniqueId);
                    } else if (response.getCode() == 10000) {
                        QuickLoginPresenter.this.view.onAccountExists(pendingPhone);
                    } else {
                        QuickLoginPresenter.this.view.showFailMessage(error);
                    }
                } else {
                    QuickLoginPresenter.this.view.showFailMessage(error);
                }

            }
        };

        qqWxLoginCallback = new OneKeyLoginCallback() {
            @Override
            public void onResponse(OneKeyLoginRes response) {
                // Only code 10000 can log in, and it still needs the success flag and both
                // credentials. Any other code reaches the view through showError2 with the
                // server's own code, while a transport failure below uses the code 1.
                if (response.getCode() == 10000) {
                    if (!response.isSuccess() || response.getData() == null || TextUtils.isEmpty(response.getData().getMobile()) || TextUtils.isEmpty(response.getData().getPwd())) {
                        QuickLoginPresenter.this.view.showError2(response.getCode(), response.getMsg());
                    } else {
                        mobileLogin(response.getData().getMobile(), response.getData().getPwd());
                    }
                } else {
                    QuickLoginPresenter.this.view.showError2(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                QuickLoginPresenter.this.view.showError2(1, errMsg);
            }
        };
    }

    @Override
    public void start() {

    }

    private void showToast(String msg) {
        // TextUtils.isEmpty covers both null and "", so an empty message shows no toast.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void onekeyLogin(String loginToken, String uniqueId) {
        // The returned call is not kept, so this request runs to completion even after onDestroy.
        loginApi.oneKeyLogin(loginToken, uniqueId, passwordLoginCallback);
    }

    @Override
    public void wechatLogin(String code) {
        wechatAccessCall = wechatApi.requestAccessToken(code, wechatAccessCallback);
    }

    @Override
    public QuickLoginContract.View2 getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        if (mobileLoginCall!=null){
            mobileLoginCall.cancel();
        }
        if (wechatAccessCall!=null){
            wechatAccessCall.cancel();
        }
        if (wechatUserInfoCall!=null){
            wechatUserInfoCall.cancel();
        }
        if (bindPhoneCall!=null){
            bindPhoneCall.cancel();
        }
        if (qqWxLoginCall!=null){
            qqWxLoginCall.cancel();
        }
    }

    @Override
    public void qqOrWechatLogin(String params) {
        GSLog.info("-doQQOrWechatLogin-req-> " + params);
        qqWxLoginCall = loginApi.qqOrWechatLogin(params, qqWxLoginCallback);
    }

    @Override
    public void mobileLogin(String mobile, String pwd) {
        // Uses the application context, so the login does not hold the view's context. The view is
        // used only for the dialog below.
        AccountLogin.loginWithPassword(AppInfo.getContext(), mobile, pwd, new AccountLogin.LoginErrorCallback() {
            @Override
            public void onError(int errType, String errMsg) {
                // Results that arrive after the screen is inactive are dropped, including the
                // dialog for type 3.
                if (!view.isActive()) {
                    return;
                }
                // Type 1 and any unknown type report a plain failure. Type 3 shows a dialog and
                // hides loading without calling showLoginResult. Type 2 reports
                // showLoginResult(true, msg). For example, errType 2 with "x" gives
                // showLoginResult(true, "x").
                if (errType == 1) {
                    QuickLoginPresenter.this.view.showLoginResult(false, errMsg);
                } else if(errType == 3) {
                    OneButtonDialog.showMessage(view.getContext(), errMsg);
                    QuickLoginPresenter.this.view.hideloading();
                }  else if(errType == 2) {
                    QuickLoginPresenter.this.view.showLoginResult(true, errMsg);
                } else {
                    QuickLoginPresenter.this.view.showLoginResult(false, errMsg);
                }
            }
        });
    }

    @Override
    public void bindPhone(String unionId, String phone) {
        // The loading indicator is hidden only in bindPhoneCallback, and only while the view is
        // still active.
        view.showloading(view.getContext().getString(R.string.common_loading_msg));
        this.pendingPhone = unionId;
        bindPhoneCall = loginApi.bindPhone(unionId, phone, null, bindPhoneCallback);
    }

    @Override
    public void touristLogin() {
        HashMap<String, String> map = new HashMap<>();
        // The auth value is computed from the joined map before auth itself is added, so it covers
        // only device_unique. Adding auth before joining would change the signed string.
        map.put("device_unique", PermissionDataHolder.getInstance().getToken());
        String cryptoParams = ParamUtils.joinParams(map);
        map.put("auth", CryptoUtil.encrypt(cryptoParams));
       // Asynchronous; the result comes back only through the callback below and is not kept for
       // cancellation.
       ApiFactory.getZkApi().create_tourists_system(map).enqueue(new Callback<TouristsAccount>() {
           @Override
           public void onResponse(Call<TouristsAccount> call, Response<TouristsAccount> response) {
               // Login goes ahead only when the HTTP status is successful, a body exists and the
               // body reports success. The uname is stored under tourists_uname before
               // performLogin is called with a null password and the mode argument 1.
               if (response.isSuccessful()
                       && response.body() != null
                       && response.body().isSuccess()) {
                   String uname = response.body().getData().getUname();
                   AppPrefs.putPref(AppInfo.getContext(), "tourists_uname", uname);
                   final LoginBean loginBean = new LoginBean();
                   loginBean.setUname(uname);
                   AccountLogin.performLogin(getView().getContext(), loginBean, uname, null, 1, new AccountLogin.LoginErrorCallback() {
                       @Override
                       public void onError(int errType, String errMsg) {
                           // Error type 3 shows its own message and type 1 a generic server error.
                           // Any other type shows nothing.
                           if (errType == 3) {
                               showToast(errMsg);
                           } else if (errType == 1) {
                               showToast(AppInfo.getContext().getResources().getString(R.string.server_err));
                           }
                       }
                   });


               } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())){
                   showToast(response.body().getMsg());
               } else {
                   showToast(AppInfo.getContext().getResources().getString(R.string.server_err));
               }

           }

           @Override
           public void onFailure(Call<TouristsAccount> call, Throwable t) {
                // Every transport failure, whatever the Throwable, shows the same timeout message.
                showToast(AppInfo.getContext().getResources().getString(R.string.net_timeOut));
           }
       });
    }

    @Override
    public void dlLogin(DlLoginReq req) {
        // The filled request is what is sent, while the endpoint is chosen from the type on the
        // original req.
        DlLoginReq loginReq = AccountLogin.fillLoginRequest(req);
        Observable<com.lornelia.cloud.net.response.Response<DlLoginResult>> observable = null;
        if (req.getLogin_type() == LoginType.QQ_LOGIN){
            observable = ApiHolder.INSTANCE.getBusinessCenterApi().dlQQLogin(loginReq);
        } else if (req.getLogin_type() == LoginType.WX_LOGIN) {
            observable = ApiHolder.INSTANCE.getBusinessCenterApi().dlWXLogin(loginReq);
        } else {
            observable = ApiHolder.INSTANCE.getBusinessCenterApi().dlSMSLogin(loginReq);
        }
        RxUtils.subscribeResponse(observable, new CommonSubscriber<ResponseResult<DlLoginResult>>() {
            @Override
            public void onNext(ResponseResult<DlLoginResult> dlLoginResultResponseResult) {
                if (view == null) return;
                // Only code 200 logs in. Its username and token go into the LoginBean and cookies
                // are saved before performLogin gets the password with mode 0. Any other code
                // shows the server message or the generic error.
                if (dlLoginResultResponseResult.getCode() == 200){
                    LoginBean loginBean = new LoginBean();
                    loginBean.setUname(dlLoginResultResponseResult.getValue().getUsername());
                    loginBean.setToken(dlLoginResultResponseResult.getValue().getToken());
                    AccountLogin.saveLoginCookies(dlLoginResultResponseResult.getValue());
                    AccountLogin.performLogin(getView().getContext(), loginBean, dlLoginResultResponseResult.getValue().getUsername(), dlLoginResultResponseResult.getValue().getPassword(), 0, new AccountLogin.LoginErrorCallback() {
                        @Override
                        public void onError(int errType, String errMsg) {
                            // Loading is hidden for every error type before it is mapped. Type 2
                            // reports showLoginResult(true, msg), while types 1 and 3 show only a
                            // toast.
                            view.hideloading();
                            if (errType == 3) {
                                showToast(errMsg);
                            } else if (errType == 1) {
                                showToast(AppInfo.getContext().getResources().getString(R.string.server_err));
                            } else if (errType == 2) {
                                view.showLoginResult(true, errMsg);
                            }
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(dlLoginResultResponseResult.getMsg())){
                        showToast(dlLoginResultResponseResult.getMsg());

                    } else {
                        showToast(AppInfo.getContext().getResources().getString(R.string.server_err));
                    }
                }
            }

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                // The base handling runs first and loading is hidden next. Code 102001 then calls
                // onAccountExists("4"). Every other code shows its message as a tip with type 2
                // and code -1.
                super.handleHttpExceptionResponse(commonErrRes);
                if (view == null) return;
                view.hideloading();
                if (102001 == commonErrRes.getCode()) {
                    view.onAccountExists("4");
                }else if (commonErrRes != null) {
                    view.showTipMsg(commonErrRes.getMsg(), 2, -1);
                }
            }
        });
    }
}
