/*
 * Shows the shared login form with the password field and a forgot-password link. On submit, login
 * checks that both fields are filled, encrypts the password with CryptoUtil and calls
 * AccountLogin.loginWithPassword. The callback's type picks the outcome: 2 opens the new home page
 * and finishes the activity, 3 shows a one-button dialog, and anything else shows a tip. The
 * forgot link only notifies the listener.
 */
package com.lornelia.cloud.app.quicklogin.passwordlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;

/**
 * Login with phone number and password; the password goes encrypted, as on the TV login.
 */
public class PasswordLoginFragment extends BaseFragment {
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    private OnForgetPasswordListener onForgetPasswordListener;

    public static PasswordLoginFragment newInstance(String phoneNumber) {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnForgetPasswordListener(OnForgetPasswordListener listener) {
        this.onForgetPasswordListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudapp_fragment_login_form, container, false);
        view.findViewById(R.id.login_form_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(R.string.cloudapp_login_password);
        EditText phone = view.findViewById(R.id.login_form_phone);
        EditText password = view.findViewById(R.id.login_form_password);
        password.setVisibility(View.VISIBLE);
        // Without arguments the phone field stays empty for the user to fill.
        if (getArguments() != null) {
            phone.setText(getArguments().getString(ARG_PHONE));
        }
        TextView submit = view.findViewById(R.id.login_form_submit);
        submit.setText(R.string.cloudapp_login);
        // The phone is trimmed but the password is sent as typed, so leading or trailing spaces
        // stay part of it.
        submit.setOnClickListener(v -> login(phone.getText().toString().trim(), password.getText().toString()));
        TextView forget = view.findViewById(R.id.login_form_link);
        forget.setVisibility(View.VISIBLE);
        forget.setText(R.string.cloudapp_forget_password);
        forget.setOnClickListener(v -> {
            if (onForgetPasswordListener != null) {
                onForgetPasswordListener.onForgetPassword();
            }
        });
        return view;
    }

    private void login(String phone, String password) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            // When both fields are empty the phone hint wins, since the phone is checked first.
            showTipMsg(getString(TextUtils.isEmpty(phone) ? R.string.cloudapp_hint_phone : R.string.cloudapp_hint_password), 2, -1);
            return;
        }
        AccountLogin.loginWithPassword(getContext(), phone, CryptoUtil.encrypt(password), (type, errMsg) -> {
            // The callback can arrive after the fragment is detached; then there is no activity to
            // finish or show in, so the result is dropped.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (type == 2) {
                HomePageActivityNew.finishAndLaunch(getContext());
                // The login activity is finished after the home page is started, so back does not
                // return to it.
                getActivity().finish();
            } else if (type == 3) {
                OneButtonDialog.showMessage(getContext(), errMsg);
            } else {
                showTipMsg(errMsg, 2, -1);
            }
        });
    }

    public interface OnForgetPasswordListener {
        void onForgetPassword();
    }
}
