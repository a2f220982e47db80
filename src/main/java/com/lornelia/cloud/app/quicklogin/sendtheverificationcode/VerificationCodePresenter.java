/*
 * Drives the SMS-code login for a VerificationCodeContract.View2. requestCode first fetches an
 * image code and, on any reply, passes that reply's message as the security code to sendCode,
 * which asks for the SMS and records the send time. verifyCode logs in with the typed code through
 * dlSMSLogin and wraps the reply in a OneKeyLoginRes, and loginWithCredentials then logs in with a
 * username and password. All requests go into one CompositeDisposable that onDestroy clears, and
 * every view callback is skipped once the view is no longer active.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.DlLoginResult;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.framework.account.AccountRepository;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.gamestream.core.computers.IdentityManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * SMS code login, as the TV login does it: an image code is fetched and used as the security code
 * of the SMS request; the code the user types logs in through dlSMSLogin, whose account is then
 * logged in with its password.
 */
public class VerificationCodePresenter implements VerificationCodeContract.Presenter {
    /**
     * The code type is sent with both the image-code request and the SMS request.
     */
    private static final String CODE_TYPE_LOGIN = "yzm_login";

    private final VerificationCodeContract.View2 view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The constructor registers itself with the view, so creating it is enough to wire both sides.
     */
    public VerificationCodePresenter(VerificationCodeContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestCode(boolean isLogin, boolean isVoice, String phoneNumber, String openId) {
        // The image-code request carries the phone number, the login code type, the current time
        // in milliseconds and IdentityManager's unique id.
        disposables.add(RxUtils.subscribeResponse(ApiHolder.INSTANCE.getYunApi().getImgCode("reg",
                        String.valueOf(System.currentTimeMillis()), phoneNumber, CODE_TYPE_LOGIN, IdentityManager.getUniqueId()),
                new CommonSubscriber<ResponseResult<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.showSendCodeResult(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseResult<Object> result) {
                        // The SMS request is chained from here, so it starts only after the
                        // image-code reply; the reply's message is what sendCode sends as
                        // securityCode.
                        sendCode(phoneNumber, result.getMsg());
                    }
                }));
    }

    private void sendCode(String phoneNumber, String securityCode) {
        disposables.add(RxUtils.subscribeResponse(ApiHolder.INSTANCE.getYunApi().getVerifyCode(phoneNumber, CODE_TYPE_LOGIN,
                        securityCode, IdentityManager.getUniqueId(), AccountRepository.getExtraParam()),
                new CommonSubscriber<ResponseResult<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.showSendCodeResult(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseResult<Object> result) {
                        // The time is saved before the active check, so it is recorded even if the
                        // screen has already closed.
                        AppPrefs.putPrefApp("key_send_sms_code_time", System.currentTimeMillis());
                        if (view.isActive()) {
                            view.showSendCodeResult(true, "");
                        }
                    }
                }));
    }

    @Override
    public void verifyCode(String phoneNumber, String verificationCode) {
        // fillLoginRequest supplies the common fields of the request; only mobile and sms_code are
        // set here.
        DlLoginReq loginReq = AccountLogin.fillLoginRequest(new DlLoginReq());
        loginReq.setMobile(phoneNumber);
        loginReq.setSms_code(verificationCode);
        disposables.add(RxUtils.subscribeResponse(ApiHolder.INSTANCE.getBusinessCenterApi().dlSMSLogin(loginReq),
                new CommonSubscriber<ResponseResult<DlLoginResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onOneKeyLoginResult(false, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseResult<DlLoginResult> result) {
                        if (!view.isActive()) {
                            return;
                        }
                        OneKeyLoginRes loginRes = new OneKeyLoginRes();
                        // Only code 200 with a value counts as success; code 10000 and the
                        // username and password from the reply are then filled into the one-key
                        // result.
                        if (result.getCode() == 200 && result.getValue() != null) {
                            loginRes.setCode(10000);
                            loginRes.setSuccess(true);
                            OneKeyLoginRes.OneKeyLoginResponse data = new OneKeyLoginRes.OneKeyLoginResponse();
                            data.setMobile(phoneNumber);
                            data.setUsername(result.getValue().getUsername());
                            data.setPwd(result.getValue().getPassword());
                            loginRes.setData(data);
                        } else {
                            loginRes.setSuccess(false);
                            // Code 102 keeps the server's message; any other failure shows the
                            // generic server error string.
                            loginRes.setMsg(result.getCode() == 102 ? result.getMsg()
                                    : AppInfo.getContext().getString(R.string.server_err));
                        }
                        // The first argument is true whenever a reply arrived, even a failed
                        // login; the outcome is in loginRes's success flag, and only onError
                        // passes false with no result.
                        view.onOneKeyLoginResult(true, loginRes, result.getMsg());
                    }
                }));
    }

    @Override
    public void loginWithCredentials(String userName, String password) {
        // The password goes to loginWithPassword as given, without the CryptoUtil encryption that
        // the password form applies.
        AccountLogin.loginWithPassword(AppInfo.getContext(), userName, password, (type, errMsg) -> {
            if (!view.isActive()) {
                return;
            }
            // Type 2 reports success to the view, 3 shows a one-button dialog, and anything else
            // shows a failure tip.
            if (type == 2) {
                view.onLoginResult(true);
            } else if (type == 3) {
                OneButtonDialog.showMessage(AppInfo.getContext(), errMsg);
            } else {
                view.showTipMsg(errMsg, 2, -1);
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        // clear disposes the pending requests but leaves the container usable for later calls.
        disposables.clear();
    }
}
