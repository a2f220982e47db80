/*
 * Screen where the user enters an SMS or voice verification code for a phone number. The phone
 * number, the isLogin flag and the QQ or WeChat openid come from the arguments when the fragment
 * becomes visible, and a presenter is created at that point. Typed input is tracked from the
 * VerificationView, and Finish checks it is 5 characters. In login mode the presenter verifies the
 * code; otherwise the code goes to the VerificationActionListener. Resend buttons ask the
 * presenter for a text or voice code, and a successful send starts a 60-second countdown that
 * hides the text resend button. Presenter callbacks report send, one-key login and login results
 * back here.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.core.common.component.verificationcode.VerificationView;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SendTheVerificationCodeFragment extends BaseFragment implements VerificationCodeContract.View2, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in setUserVisibleCompat.
     */
    private static final String ARG_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final String ARG_IS_LOGIN = "KEY_IS_LOGIN";
    private static final String ARG_QQ_OR_WECHAT = "KEY_QQ_OR_WECHAT";

    @BindView(R.id.ll_fragment_send_the_verification_code_back)
    LinearLayout mLlSendTheVerificationCodeBack;
    @BindView(R.id.tv_contact_customer_service)
    TextView mTvContactCustomerService;
    @BindView(R.id.verification_view_fragment_send_the_verification)
    VerificationView mVerificationView;
    @BindView(R.id.tv_frag_verification_code_finish)
    TextView mTvFinish;

    @BindView(R.id.tv_has_send_verification_code)
    TextView mTvSendVerificationCodeTip;
    @BindView(R.id.frame_fragment_send_the_verification_loading)
    FrameLayout mFrameLoading;
    @BindView(R.id.tv_resend_verification_code)
    TextView mTvSendVerificationCode;
    @BindView(R.id.tv_resend_voice_verification_code)
    TextView mTvSendVoiceVerificationCode;
    @BindView(R.id.tv_fragment_send_the_verification_countdown)
    TextView mTvCountdown;

    private VerificationCodeContract.Presenter presenter;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before text resend is offered again; decremented on the Timer thread and read
     * by runnables posted to the countdown view.
     */
    private int countdownSeconds = 60;

    //下发验证码需要的手机号
    private String phoneNumber;
    //短信验证码标识
    private boolean isLogin;
    //qq或微信openid
    private String qqOrWechat;
    //用户输入的验证码
    private String verificationCode;

    @Override
    public boolean isActive() {
        // Reports whether the UI can still be touched: the fragment is added and its activity is
        // present and not finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after a previous one, so a double tap cannot fire two
        // requests.
        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        if (v.equals(mLlSendTheVerificationCodeBack)) {
            showBackDialog(null);
        } else if (v.equals(mTvFinish)) {
            submitVerificationCode();
        } else if (v.equals(mTvSendVerificationCode)) {
            requestVerificationCode(false);
        } else if (v.equals(mTvSendVoiceVerificationCode)) {
            requestVerificationCode(true);
        } else if (v.equals(mTvContactCustomerService)) {
            openCustomerService();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_the_verification_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private VerificationActionListener listener;

    public interface VerificationActionListener {

        void onSubmitCode(String phoneNumber, String verificationCode);

        void onBackConfirmed(boolean isLogin);
    }

    public SendTheVerificationCodeFragment() {

    }

    /**
     * 获取验证码Fragment实例
     *
     * @param phoneNumber 手机号
     * @param isLogin     短信验证码标识
     * @param qqOrWechat  qq或微信openid
     */
    public static SendTheVerificationCodeFragment newInstance(String phoneNumber, boolean isLogin, String qqOrWechat) {
        // Values go into the arguments Bundle, which the framework keeps when it re-creates the
        // fragment, rather than into fields.
        SendTheVerificationCodeFragment fragment = new SendTheVerificationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE_NUMBER, phoneNumber);
        bundle.putBoolean(ARG_IS_LOGIN, isLogin);
        bundle.putString(ARG_QQ_OR_WECHAT, qqOrWechat);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setVerificationActionListener(VerificationActionListener listener) {
        this.listener = listener;
    }

    //请求下发验证码结果
    @Override
    public void showCodeResult(boolean success, String msg) {
        // Same steps as showSendCodeResult. setUserVisibleCompat also calls it with success and a
        // null msg when isLogin is set; msg is only read on failure.
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            //清空验证码
            mVerificationView.clearCode();
            // Starting the countdown hides the text resend button for about 60 seconds.
            startCountdown();
            //更新发送验证码提示文字
            mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources().getString(R.string.has_send_verification_code_tip), phoneNumber));
            showTipMsg(getString(R.string.verifyCode_send_success), 1, -1);
            mTvSendVerificationCodeTip.setVisibility(View.VISIBLE);
        } else {
            showTipMsg(msg, 2, -1);
        }
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (isVisibleToUser) {
            // A new presenter is built each time the fragment becomes visible, before the
            // arguments are read.
            presenter = new VerificationCodePresenter(this);
            if (getArguments() != null) {
                phoneNumber = getArguments().getString(ARG_PHONE_NUMBER);
                isLogin = getArguments().getBoolean(ARG_IS_LOGIN);
                qqOrWechat = getArguments().getString(ARG_QQ_OR_WECHAT);
                // A null or empty openid becomes "", so requestCode never receives null for it.
                if (TextUtils.isEmpty(qqOrWechat)) {
                    qqOrWechat = "";
                }
            }
            // In login mode the code is treated as already sent: input is cleared, the countdown
            // starts and the sent tip shows.
            if (isLogin) {
                showCodeResult(true, null);
            } else {
                //更新发送验证码提示文字
                mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources().getString(R.string.has_send_verification_code_tip), phoneNumber));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlSendTheVerificationCodeBack.setOnClickListener(this);
        mTvContactCustomerService.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mTvSendVerificationCode.setOnClickListener(this);
        mTvSendVoiceVerificationCode.setOnClickListener(this);

        //验证码输入框监听
        mVerificationView.setOnVerificationListener(new VerificationView.OnVerificationListener() {
            @Override
            public void onInput(String verificationCode) {
                // Keeps the latest input so submitVerificationCode can check and send it; onClear
                // resets it to empty.
                SendTheVerificationCodeFragment.this.verificationCode = verificationCode;
            }

            @Override
            public void onClear() {
                SendTheVerificationCodeFragment.this.verificationCode = "";
            }
        });
        // Marks the fragment visible to the user once its views and listeners are in place.
        setUserVisibleHint(true);
    }

    /**
     * 请求下发短信验证码
     *
     * @param isVoice true：语音短信；false，不是语音短信
     */
    private void requestVerificationCode(boolean isVoice) {
        // Relies on the presenter created in setUserVisibleCompat. The tip is hidden and the
        // loading frame stays shown until a result callback hides it.
        presenter.requestCode(isLogin, isVoice, phoneNumber, qqOrWechat);
        // 隐藏发送验证码提示文本
        mTvSendVerificationCodeTip.setVisibility(View.INVISIBLE);
        // 显示加载进度
        mFrameLoading.setVisibility(View.VISIBLE);
    }

    private void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager inputMathodManager = (InputMethodManager) mFrameLoading.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMathodManager != null) {
            inputMathodManager.hideSoftInputFromWindow(mVerificationView.getWindowToken(), 0);
        }
    }

    @Override
    public void setPresenter(VerificationCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 验证码下发结果
     */
    @Override
    public void showSendCodeResult(boolean success, String msg) {
        // On success, clears old input, restarts the 60-second countdown and fills the tip with
        // phoneNumber. On failure only the error tip is shown.
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            //清空验证码
            mVerificationView.clearCode();
            startCountdown();
            //更新发送验证码提示文字
            mTvSendVerificationCodeTip.setText(String.format(mVerificationView.getResources().getString(R.string.has_send_verification_code_tip), phoneNumber));
            showTipMsg(getString(R.string.verifyCode_send_success), 1, -1);
            mTvSendVerificationCodeTip.setVisibility(View.VISIBLE);
        } else {
            showTipMsg(msg, 2, -1);
        }
    }

    /**
     * 一键登录结果回调
     */
    @Override
    public void onOneKeyLoginResult(boolean success, OneKeyLoginRes oneKeyLoginRes, String msg) {
        // Checks the response in order: a request failure shows msg, and a flow failure or a code
        // other than 10000 shows the server message, or server_err when that is empty. For
        // example, success=true, isSuccess=true and code 10000 with mobile and pwd set leads to
        // loginWithCredentials, while the same response with an empty pwd shows server_err.
        mFrameLoading.setVisibility(View.GONE);
        if (success) {
            if (oneKeyLoginRes.isSuccess()) {
                if (oneKeyLoginRes.getCode() == 10000) {
                    if (oneKeyLoginRes.getData() != null &&
                            !TextUtils.isEmpty(oneKeyLoginRes.getData().getMobile()) &&
                            !TextUtils.isEmpty(oneKeyLoginRes.getData().getPwd())) {
                        presenter.loginWithCredentials(oneKeyLoginRes.getData().getMobile(), oneKeyLoginRes.getData().getPwd());
                    } else {
                        showTipMsg(mFrameLoading.getResources().getString(R.string.server_err), 2, -1);
                    }
                } else {
                    //服务器响应code错误提示
                    if (!TextUtils.isEmpty(oneKeyLoginRes.getMsg())) {
                        showTipMsg(oneKeyLoginRes.getMsg(), 2, -1);
                    } else {
                        showTipMsg(mFrameLoading.getResources().getString(R.string.server_err), 2, -1);
                    }
                }
            } else {
                //服务器响应流程错误提示
                if (!TextUtils.isEmpty(oneKeyLoginRes.getMsg())) {
                    showTipMsg(oneKeyLoginRes.getMsg(), 2, -1);
                } else {
                    showTipMsg(mFrameLoading.getResources().getString(R.string.server_err), 2, -1);
                }
            }
        } else {
            //网络请求错误
            showTipMsg(msg, 2, -1);
        }
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        // Acts only on success: the keyboard is hidden, the home page is launched and this
        // activity finishes. A failed login leaves the screen as it is.
        if (isSuccess) {
            hideSoftInput();
            HomePageActivityNew.finishAndLaunch(getContext());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /* 提交验证码触发事件 */
    private void submitVerificationCode() {
        // The code must be exactly 5 characters: null before any input, or "1234", shows the
        // input_verifyCode tip and stops.
        if (verificationCode == null || verificationCode.length() != 5 ) {
            showTipMsg(mVerificationView.getResources().getString(R.string.input_verifyCode), 2, -1);
            return;
        }
        // Login mode verifies through the presenter with loading shown; otherwise the code is
        // handed to the listener, and nothing happens if no listener is set.
        if (isLogin) {
            mFrameLoading.setVisibility(View.VISIBLE);
            presenter.verifyCode(phoneNumber, verificationCode);
        } else {
            if (listener != null) {
                hideKeybaord();
                listener.onSubmitCode(phoneNumber, verificationCode);
            }
        }
    }

    /**
     * Asks before leaving the screen. Only button 1 acts: it notifies the listener with isLogin
     * and then runs the optional callback, in that order.
     */
    private void showBackDialog(BackCallback callback) {
        HintDialog dialog = new HintDialog(getContext());
        dialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.back, new Object[0]), ResourceUtils.getFormattedString(R.string.wait_a_second, new Object[0]));
        dialog.setContentText(ResourceUtils.getFormattedString(R.string.sms_hint, new Object[0]));
        dialog.setRightButtonColor(
                ResourceUtils.getColor(R.color.cl_3781FF));
        dialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onHintBtnClicked(int whichButton) {
                if (whichButton == 1) {
                    if (listener != null) {
                        hideKeybaord();
                        listener.onBackConfirmed(isLogin);
                    }
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            }
        });
        dialog.show();
    }

    public interface BackCallback {

        void onConfirm();

    }

    /**
     * Does not store the callback; it shows the back dialog at once with the callback attached.
     */
    public void setBackCallback(BackCallback callback) {
        showBackDialog(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work and stops the timer, so its task stops posting
        // updates to the views.
        presenter.onDestroy();
        stopCountdown();
    }

    private void openCustomerService() {
        // Returns early when detached or when the activity is finishing.
        if (getContext() == null || !isActive()) {
            return;
        }
        hideKeybaord();
        HashMap<String, String> extras = new HashMap<>(1);
        extras.put("customer_service_event_position", "1");
        // Opens the service center web page with the service_center title.
        WebViewActivity.startActivity(getContext(),
                getString(R.string.service_center),
                "https://support-chat.example/kchat/");
    }

    /**
     * Shows the countdown in place of the text resend button and restarts from 60. Any earlier
     * timer is cancelled first, so two tasks never decrement the same counter.
     */
    private void startCountdown() {
        mTvSendVerificationCode.setVisibility(View.GONE);
        mTvCountdown.setVisibility(View.VISIBLE);
        countdownSeconds = 60;
        stopCountdown();
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Post-decrement: the first run, at 0 ms, passes the check at 60 and shows 59, so
                // labels run from 59 down to 0. The next run sees 0, cancels the timer and
                // restores the resend button about 60 seconds after the start.
                if (countdownSeconds-- <= 0) {
                    // Cancels through the local timer, so it stops the timer this task belongs to
                    // even if the field has since been replaced.
                    timer.cancel();
                    // Timer tasks run off the main thread, so view changes are posted to the
                    // countdown view.
                    mTvCountdown.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvSendVerificationCode.setVisibility(View.VISIBLE);
                            mTvCountdown.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mTvCountdown.post(new Runnable() {
                        @Override
                        public void run() {
                            //更新倒计时文字
                            mTvCountdown.setText(countdownSeconds + mTvCountdown.getResources().getString(R.string.second));
                        }
                    });
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void stopCountdown() {
        // Safe to call with nothing running; both fields are nulled so startCountdown can create
        // fresh ones.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

}
