/*
 * Shows the shared login form as a one-key login: the number given to newInstance is put into a
 * disabled phone field and, on submit, handed unchanged to the listener set through
 * setOnOneKeyLoginListener, which does the actual login.
 */
package com.lornelia.cloud.app.quicklogin.onekeylogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseFragment;

/**
 * One-key login with the phone's own number (from the carrier).
 */
public class OneKeyLoginFragment extends BaseFragment {
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    private OnOneKeyLoginListener onOneKeyLoginListener;

    /**
     * The number travels in the arguments bundle, so it is read back in onCreateView rather than
     * kept in a field.
     */
    public static OneKeyLoginFragment newInstance(String phoneNumber) {
        OneKeyLoginFragment fragment = new OneKeyLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnOneKeyLoginListener(OnOneKeyLoginListener listener) {
        this.onOneKeyLoginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudapp_fragment_login_form, container, false);
        view.findViewById(R.id.login_form_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(R.string.cloudapp_login_one_key);
        EditText phone = view.findViewById(R.id.login_form_phone);
        // The field only displays the number: the click handler sends the captured phoneNumber,
        // not the field's text.
        phone.setEnabled(false);
        String phoneNumber = getArguments() == null ? "" : getArguments().getString(ARG_PHONE, "");
        phone.setText(phoneNumber);
        TextView submit = view.findViewById(R.id.login_form_submit);
        submit.setText(R.string.cloudapp_login);
        submit.setOnClickListener(v -> {
            // Without a listener the tap does nothing, so the listener has to be set before the
            // user can tap.
            if (onOneKeyLoginListener != null) {
                onOneKeyLoginListener.onOneKeyPhone(phoneNumber);
            }
        });
        return view;
    }

    public interface OnOneKeyLoginListener {
        void onOneKeyPhone(String phoneNumber);
    }
}
