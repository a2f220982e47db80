/*
 * Runs a password reset against AccountApi for a view. sendPasswordCode requests an SMS code. Its
 * success starts a code-based reset with the returned session id; if verification is required, a
 * VerifyDialog runs first. Either way the result reaches the view through showResult.
 * verifyThirdParty fetches third-party parameters and binds with them; a successful bind stores
 * the password and logs in. The phone number field is set before each request and read by later
 * callbacks. Every outgoing Call is kept so onDestroy can cancel it.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

import android.app.Activity;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.net.callback.AccountCallback;
import com.lornelia.cloud.net.callback.ParamsCallback;
import com.lornelia.cloud.net.callback.SendCodeCallback;
import com.lornelia.cloud.net.callback.CodeCheckCallback;
import com.lornelia.cloud.net.api.AccountApi;
import com.lornelia.cloud.callbacks.dialog.VerifyDialog;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;

import java.util.HashMap;

import retrofit2.Call;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

    private final ResetPasswordContract.View2 view;
    private final AccountApi repository;
    /**
     * Set by both request methods before their first call goes out; the SMS and verify-dialog
     * callbacks read it later to start the reset for the same number.
     */
    private String phoneNumber;
    private SendCodeCallback smsCallback;
    private CodeCheckCallback resetCallback;
    private ParamsCallback mapCallback;
    private AccountCallback pwdCallback;

    /**
     * Kept only so onDestroy can cancel them: pwdCall holds the SMS send, yzmCall the code-based
     * reset, thirdPartyCall the third-party parameter request and bindCall the bind request.
     */
    private Call pwdCall, yzmCall, thirdPartyCall, bindCall;

    public ResetPasswordPresenter(ResetPasswordContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = new AccountApi();
        // The callbacks refer to each other through fields, such as resetCallback, which is
        // assigned later in this constructor; that works because each field is read when a
        // callback fires, not when it is built.
        smsCallback = new SendCodeCallback() {
            @Override
            public void onSuccess(String sessionId) {
                // No isActive check here: this step only chains the reset request with the session
                // id from the SMS step, and its result goes to resetCallback, which does check.
                yzmCall = repository.resetPasswordByCode(phoneNumber, "yzm_pwd", sessionId, resetCallback);
            }

            @Override
            public void onVerifyRequired(final String tempSessionId) {
                if (!view.isActive()) {
                    return;
                }
                // Assumes the view's context is an Activity. The reset continues with the
                // temporary session id only after the dialog reports success; on a failed check
                // the dialog stays open.
                final VerifyDialog dialog = new VerifyDialog((Activity) view.getContext());
                dialog.setOnVerifyListener(new VerifyDialog.OnVerifyListener() {
                    @Override
                    public void onVerify(boolean isSuccess) {
                        if (isSuccess) {
                            dialog.dismiss();
                            yzmCall = repository.resetPasswordByCode(phoneNumber,
                                    "yzm_pwd", tempSessionId, resetCallback);
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.hideloading();
                view.showResult(false, msg);
            }
        };
        resetCallback = new CodeCheckCallback() {
            @Override
            public void onSuccess(String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.showResult(true, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.hideloading();
                view.showResult(false, msg);
            }
        };
        mapCallback = new ParamsCallback() {
            @Override
            public void onSuccess(HashMap<String, String> options) {
                // Passes the parameter map unchanged to the bind request, whose outcome arrives in
                // pwdCallback.
                bindCall = repository.bindThirdParty(options, pwdCallback);
            }

            @Override
            public void onError(String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.hideloading();
                view.showTipMsg(msg, 2, -1);
            }
        };
        pwdCallback = new AccountCallback() {
            @Override
            public void onSuccess(String userName, String password) {
                if (!view.isActive()) {
                    return;
                }
                // Stores the returned password under the UserPsw preference before logging in with
                // it.
                AppPrefs.putPref(view.getContext(), "UserPsw",
                        password);
                resetPassword(userName, password);
            }

            @Override
            public void onError(String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.hideloading();
                view.showTipMsg(msg, 2, -1);
            }
        };
    }

    /**
     * Logs in with the new credentials using the app-wide context, and handles only the error
     * callback. Code 1 shows a tip, 3 a one-button dialog and 2 reports reset success; any other
     * code only hides loading.
     */
    private void resetPassword(String userName, String password) {
        AccountLogin.loginWithPassword(AppInfo.getContext(), userName, password, new AccountLogin.LoginErrorCallback() {
            @Override
            public void onError(int code, String msg) {
                if (!view.isActive()) {
                    return;
                }
                view.hideloading();
                if (code == 1) {
                    view.showTipMsg(msg, 2, -1);
                } else if (code == 3) {
                    OneButtonDialog.showMessage(view.getContext(), msg);
                } else if (code == 2) {
                    view.showResetSuccess(true);
                }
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
        // Cancels each request this presenter may have started, then drops the callback fields.
        if (pwdCall != null) {
            pwdCall.cancel();
        }
        if (yzmCall != null) {
            yzmCall.cancel();
        }
        if (thirdPartyCall != null) {
            thirdPartyCall.cancel();
        }
        if (bindCall != null) {
            bindCall.cancel();
        }
        if (pwdCallback != null) {
            pwdCallback = null;
        }
        if (smsCallback != null) {
            smsCallback = null;
        }
        if (resetCallback != null) {
            resetCallback = null;
        }
        if (mapCallback != null) {
            mapCallback = null;
        }
    }

    @Override
    public void sendPasswordCode(String phoneNumber) {
        // Stored so the SMS callbacks can start the reset for this number.
        this.phoneNumber = phoneNumber;
        view.showloading("");
        pwdCall = repository.sendSmsCode(phoneNumber, "pwd", smsCallback);
    }

    @Override
    public void verifyThirdParty(String phoneNumber, String type, String openId) {
        this.phoneNumber = phoneNumber;
        view.showloading("");
        thirdPartyCall = repository.requestThirdPartyCode(this.phoneNumber,
                type, openId, mapCallback);
    }
}
