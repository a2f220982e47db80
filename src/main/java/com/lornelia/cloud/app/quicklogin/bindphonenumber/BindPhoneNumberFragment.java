/*
 * newInstance stores a number to prefill. onCreateView reuses the login form layout, gives it the
 * bind-phone title and a next button, and fills in that number. The back and submit clicks are
 * passed to a listener that the host sets through setOnBindPhoneListener. Until that listener is
 * set, back does nothing and submit only checks for an empty field.
 */
package com.lornelia.cloud.app.quicklogin.bindphonenumber;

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
 * The phone number a QQ/WeChat account is bound to, before its code is sent.
 */
public class BindPhoneNumberFragment extends BaseFragment {
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    /**
     * May stay null; each click checks it before calling.
     */
    private OnBindPhoneListener onBindPhoneListener;

    public static BindPhoneNumberFragment newInstance(String phoneNumber) {
        BindPhoneNumberFragment fragment = new BindPhoneNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnBindPhoneListener(OnBindPhoneListener listener) {
        this.onBindPhoneListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudapp_fragment_login_form, container, false);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(R.string.cloudapp_bind_phone);
        EditText phone = view.findViewById(R.id.login_form_phone);
        // Without arguments the field starts empty; an argument with no number sets null, which
        // also leaves it empty.
        if (getArguments() != null) {
            phone.setText(getArguments().getString(ARG_PHONE));
        }
        view.findViewById(R.id.login_form_back).setOnClickListener(v -> {
            if (onBindPhoneListener != null) {
                onBindPhoneListener.onBindPhoneBack();
            }
        });
        TextView submit = view.findViewById(R.id.login_form_submit);
        submit.setText(R.string.cloudapp_next);
        // The entry is trimmed, so "  123 " is submitted as "123". A blank entry shows the phone
        // hint and never reaches the listener.
        submit.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                showTipMsg(getString(R.string.cloudapp_hint_phone), 2, -1);
                return;
            }
            if (onBindPhoneListener != null) {
                onBindPhoneListener.onBindPhoneSubmit(number);
            }
        });
        return view;
    }

    /**
     * Implemented by the host: back leaves the form, and submit receives the trimmed, non-empty
     * number.
     */
    public interface OnBindPhoneListener {
        void onBindPhoneBack();

        void onBindPhoneSubmit(String newPhoneNumber);
    }
}
