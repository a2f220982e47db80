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
import com.lornelia.cloud.core.base.BaseFragment;

/**
 * Phone number entry before a code is sent: for the code login (isLogin) or for a forgotten
 * password.
 */
public class VerificationCodeLoginFragment extends BaseFragment {
    private static final String ARG_IS_LOGIN = "KEY_IS_LOGIN";
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    private OnVerificationCodeListener onVerificationCodeListener;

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
        boolean isLogin = getArguments() == null || getArguments().getBoolean(ARG_IS_LOGIN, true);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(isLogin ? R.string.cloudapp_login_code : R.string.cloudapp_forget_password);
        EditText phone = view.findViewById(R.id.login_form_phone);
        if (getArguments() != null) {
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
            if (onVerificationCodeListener != null) {
                onVerificationCodeListener.onCodeSubmit(number, isLogin);
            }
        });
        return view;
    }

    public interface OnVerificationCodeListener {
        void onVerificationBack();

        /**
         * loginSuccess tells the code login (true) from the forgotten-password form (false).
         */
        void onCodeSubmit(String phoneNumber, boolean loginSuccess);
    }
}
