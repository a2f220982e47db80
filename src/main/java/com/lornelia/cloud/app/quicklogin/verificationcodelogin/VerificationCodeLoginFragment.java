/*
 * Shows the shared form for entering a phone number, titled either for code login or for a
 * forgotten password. In code-login mode, submit remembers the number, creates a
 * VerificationCodePresenter on first use and asks it to request a code. When showSendCodeResult
 * reports success, the listener gets onCodeSubmit with that remembered number and true. In
 * forgotten-password mode no request is made: the number goes straight to onCodeSubmit with false,
 * and the back button is shown. Failed sends show as tips.
 */
package com.lornelia.cloud.app.quicklogin.verificationcodelogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.sendtheverificationcode.VerificationCodeContract;
import com.lornelia.cloud.app.quicklogin.sendtheverificationcode.VerificationCodePresenter;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.data.io.login.OneKeyLoginRes;

/**
 * Phone number entry before a code is sent: for the code login (isLogin) or for a forgotten
 * password. In the code login the SMS code is sent from here; the send-code screen that follows
 * only takes the code.
 */
public class VerificationCodeLoginFragment extends BaseFragment implements VerificationCodeContract.View2 {
    private static final String ARG_IS_LOGIN = "KEY_IS_LOGIN";
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    private OnVerificationCodeListener onVerificationCodeListener;
    private VerificationCodeContract.Presenter presenter;
    /**
     * Holds the number of the last code request, because the send result arrives later without the
     * number.
     */
    private String sentPhone;

    public static VerificationCodeLoginFragment newInstance(boolean isLogin, String phoneNumber) {
        VerificationCodeLoginFragment fragment = new VerificationCodeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_LOGIN, isLogin);
        bundle.putString(ARG_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnVerificationCodeListener(OnVerificationCodeListener listener) {
        this.onVerificationCodeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudapp_fragment_login_form, container, false);
        // Missing arguments, or a missing flag, default to code-login mode.
        boolean isLogin = getArguments() == null || getArguments().getBoolean(ARG_IS_LOGIN, true);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(isLogin ? R.string.cloudapp_login_code : R.string.cloudapp_forget_password);
        EditText phone = view.findViewById(R.id.login_form_phone);
        if (getArguments() != null) {
            // Prefilled with the number from the arguments; the user may still change it before
            // submitting.
            phone.setText(getArguments().getString(ARG_PHONE));
        }
        View back = view.findViewById(R.id.login_form_back);
        back.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> {
            if (onVerificationCodeListener != null) {
                onVerificationCodeListener.onVerificationBack();
            }
        });
        TextView submit = view.findViewById(R.id.login_form_submit);
        submit.setText(R.string.cloudapp_get_code);
        submit.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                showTipMsg(getString(R.string.cloudapp_hint_phone), 2, -1);
                return;
            }
            if (isLogin) {
                // Saved before the request, since showSendCodeResult reads it to tell the listener
                // which number got the code; a second tap before the reply replaces it.
                sentPhone = number;
                if (presenter == null) {
                    // The constructor calls setPresenter, so presenter is set before the next
                    // line, and later taps reuse it.
                    new VerificationCodePresenter(this);
                }
                // requestCode runs the image-code request and then the SMS request.
                presenter.requestCode(true, false, number, "");
                return;
            }
            if (onVerificationCodeListener != null) {
                onVerificationCodeListener.onCodeSubmit(number, false);
            }
        });
        return view;
    }

    @Override
    public void showSendCodeResult(boolean success, String msg) {
        // A failure keeps the user on this form with the error as a tip; only success moves on.
        if (!success) {
            showTipMsg(msg, 2, -1);
        } else if (onVerificationCodeListener != null) {
            onVerificationCodeListener.onCodeSubmit(sentPhone, true);
        }
    }

    @Override
    public void showCodeResult(boolean success, String msg) {
        // Code results are handled the same way as send results.
        showSendCodeResult(success, msg);
    }

    @Override
    public void onOneKeyLoginResult(boolean success, OneKeyLoginRes oneKeyLoginRes, String msg) {
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before every view callback, so a closing activity gets no
        // results.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
    }

    @Override
    public void setPresenter(VerificationCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Pending requests are disposed here, so no reply reaches a destroyed view.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public interface OnVerificationCodeListener {
        void onVerificationBack();

        /**
         * loginSuccess tells the code login (true) from the forgotten-password form (false).
         */
        void onCodeSubmit(String phoneNumber, boolean loginSuccess);
    }
}
