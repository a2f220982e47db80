/*
 * Runs the login screen's network steps and reports each outcome to the attached view. Sending an
 * SMS code takes two chained requests: requestImageCode fetches an image code, and the message of
 * its response becomes the security code for sendVerifyCode. loginBySmsCode submits the phone and
 * code; on success it logs in again through doLogin with the password the server returned. login
 * stores the phone and the encrypted password in prefs before it logs in. All password logins use
 * AccountLogin's callback, which routes by type: 1 is reported as an error, 3 opens a dialog, and
 * 2 marks the view as logged in.
 */
package com.lornelia.cloud.app.tvlogin;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.cloud.data.io.login.DlLoginReq;
import com.lornelia.cloud.data.io.login.DlLoginResult;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.framework.account.AccountRepository;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.ToastUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;

public class TvLoginPresenter extends BasePresenter<TvLoginContract.View2> implements TvLoginContract.Presenter {

    /**
     * 获取验证码图片
     */
    public void requestImageCode(String phone) {
        // The request carries the current time in milliseconds as a string, along with the phone
        // number and the device's unique id.
        addHttpSubscribe(getYunApi().getImgCode("reg", String.valueOf(System.currentTimeMillis()), phone, "yzm_login", IdentityManager.getUniqueId()),
                new CommonSubscriber<ResponseResult<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure ends the chain here, so no SMS request is sent; the view gets
                        // errType 1 and the error is also reported under the login label.
                        mView.showSendCodeResult(1, e.getMessage());
                        StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.login), "",
                                e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseResult<Object> dlLoginCallBack) {
                        // The SMS request starts only after the image-code request succeeds, and
                        // it uses this response's message field as its security code.
                        sendVerifyCode(phone, dlLoginCallBack.getMsg());
                    }
                });
    }

    /**
     * Second step of sending a code; it is called only from requestImageCode's success path and
     * also sends the account's extra parameters.
     */
    private void sendVerifyCode(String phone, String securityCode) {
        addHttpSubscribe(getYunApi().getVerifyCode(phone, "yzm_login", securityCode, IdentityManager.getUniqueId(), AccountRepository.getExtraParam()),
                new CommonSubscriber<ResponseResult<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        mView.showSendCodeResult(1, e.getMessage());
                        StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.login), "",
                                e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseResult<Object> dlLoginCallBack) {
                        mView.showSendCodeResult(0, "");
                        // The moment of a successful send is stored in app prefs under
                        // key_send_sms_code_time.
                        AppPrefs.putPrefApp("key_send_sms_code_time", System.currentTimeMillis());
                    }
                });
    }

    /**
     * Password login used after an SMS login succeeds. Unlike login, it hides the view's loading
     * state and shows no toast for type 1.
     */
    private void doLogin(String phone, String code) {
        AccountLogin.loginWithPassword(AppInfo.getContext(), phone, code,
                new AccountLogin.LoginErrorCallback() {
                    @Override
                    public void onError(int type, String errMsg) {
                        mView.hideloading();
                        // Callback types other than 1, 2 and 3 only hide the loading state.
                        if (type == 1) {
                            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.login), "",
                                    errMsg);
                        } else if (type == 3) {
                            OneButtonDialog.showMessage(mView.getContext(), errMsg);
                        } else if (type == 2) { //登陆成功
                            mView.onLoginStatusChanged(true);
                        }
                    }
                });
    }

    /**
     * Phone and encrypted password are written to prefs before the request, so they stay stored
     * even when the login fails.
     */
    public void login(final String phone, String passWord) {
        AppPrefs.putPrefApp("phone", phone);
        // 加密处理
        String encryptPassWord = CryptoUtil.encrypt(passWord);
        AppPrefs.putPrefApp("password", encryptPassWord);
        AccountLogin.loginWithPassword(AppInfo.getContext(), phone, encryptPassWord,
                new AccountLogin.LoginErrorCallback() {
                    @Override
                    public void onError(int type, String errMsg) {
                        // The prompt dialog is hidden first, whatever the outcome type.
                        mView.hidePromptDialog();
                        if (type == 1) {
                            ToastUtils.show(errMsg);
                            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.login), "",
                                    errMsg);
                        } else if (type == 3) {
                            OneButtonDialog.showMessage(mView.getContext(), errMsg);
                        } else if (type == 2) { //登陆成功
                            mView.onLoginStatusChanged(true);
                        }
                    }
                });
    }

    public void loginBySmsCode(final String phone, String smsCode) {
        // fillLoginRequest fills the request's shared fields first; mobile and SMS code are set on
        // the returned object afterwards.
        DlLoginReq loginReq = AccountLogin.fillLoginRequest(new DlLoginReq());
        loginReq.setMobile(phone);
        loginReq.setSms_code(smsCode);
        addHttpSubscribe(getBusinessCenterApi().dlSMSLogin(loginReq),
                new CommonSubscriber<ResponseResult<DlLoginResult>>() {
                    @Override
                    protected void handleHttpExceptionResponse(CommonErrRes errCodeBean) {
                        mView.hidePromptDialog();
                        mView.showSendCodeResult(1, errCodeBean.getMsg());
                    }

                    @Override
                    public void onNext(ResponseResult<DlLoginResult> dlLoginCallBack) {
                        mView.hidePromptDialog();
                        OneKeyLoginRes loginCallBack = new OneKeyLoginRes();

                        // Outcome by response: code 200 with a value leads to doLogin with the
                        // returned password; 102 with a value shows the server message; any other
                        // case, including 200 with a null value, shows the generic server_err
                        // text.
                        if (dlLoginCallBack.getCode() == 200 && dlLoginCallBack.getValue() != null) {
                            loginCallBack.setCode(10000);
                            loginCallBack.setSuccess(true);
                            OneKeyLoginRes.OneKeyLoginResponse lCallBack = new OneKeyLoginRes.OneKeyLoginResponse();
                            lCallBack.setMobile(phone);
                            lCallBack.setUsername(dlLoginCallBack.getValue().getUsername());
                            lCallBack.setPwd(dlLoginCallBack.getValue().getPassword());
                            loginCallBack.setData(lCallBack);
                            doLogin(phone, dlLoginCallBack.getValue().getPassword());
                        } else if (dlLoginCallBack.getCode() == 102 && dlLoginCallBack.getValue() != null) {
                            mView.showSendCodeResult(1, dlLoginCallBack.getMsg());
                        } else {
                            mView.showSendCodeResult(1, AppInfo.getContext().getString(R.string.server_err));
                        }
                    }
                });
    }
}
