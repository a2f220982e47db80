/*
 * Shows the shared form with a disabled phone field holding the number from the arguments, and a
 * submit button that asks the presenter to send a password code to that number. The presenter
 * reports back through View2: showResult hides the loading and shows a tip. On success it calls
 * notifyDone so the listener can leave the screen, as showResetSuccess(true) and the back button
 * also do. The presenter is released in onDestroy.
 */
package com.lornelia.cloud.app.quicklogin.resetpassword;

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
 * Reset of a forgotten password for the number entered before: ResetPasswordPresenter has a new
 * password sent to it by SMS.
 */
public class ResetPasswordFragment extends BaseFragment implements ResetPasswordContract.View2 {
    private static final String ARG_PHONE = "KEY_PHONE_NUMBER";

    private OnResetPasswordListener onResetPasswordListener;
    private ResetPasswordContract.Presenter presenter;

    public static ResetPasswordFragment newInstance(String phoneNumber) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnResetPasswordListener(OnResetPasswordListener listener) {
        this.onResetPasswordListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The new presenter is not stored here; the field is filled only when setPresenter is
        // called, and the submit button relies on that.
        new ResetPasswordPresenter(this);
        View view = inflater.inflate(R.layout.cloudapp_fragment_login_form, container, false);
        ((TextView) view.findViewById(R.id.login_form_title)).setText(R.string.cloudapp_reset_password);
        EditText phone = view.findViewById(R.id.login_form_phone);
        phone.setEnabled(false);
        // A missing argument gives an empty number, which is still sent on submit.
        String phoneNumber = getArguments() == null ? "" : getArguments().getString(ARG_PHONE, "");
        phone.setText(phoneNumber);
        view.findViewById(R.id.login_form_back).setOnClickListener(v -> notifyDone());
        TextView submit = view.findViewById(R.id.login_form_submit);
        submit.setText(R.string.cloudapp_send_reset_code);
        submit.setOnClickListener(v -> presenter.sendPasswordCode(phoneNumber));
        return view;
    }

    @Override
    public void onDestroy() {
        // Guarded because setPresenter may never have been called.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // The fragment must be added and have a host activity; a host in the middle of finishing
        // makes this false.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showResult(boolean success, String msg) {
        hideloading();
        // Tip type 1 is used for success and 2 for failure; the duration is -1, as for the other
        // tips in these screens.
        showTipMsg(msg, success ? 1 : 2, -1);
        if (success) {
            notifyDone();
        }
    }

    @Override
    public void showResetSuccess(boolean success) {
        if (success) {
            notifyDone();
        }
    }

    private void notifyDone() {
        if (onResetPasswordListener != null) {
            onResetPasswordListener.onResetDone();
        }
    }

    public interface OnResetPasswordListener {
        void onResetDone();
    }
}
