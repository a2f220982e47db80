package com.lornelia.cloud.callbacks.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.dialoglayer.VerificationCodeLayer;

/**
 * The human check the server asks for before a code is sent: the user slides the lock of a
 * VerificationCodeLayer. Each slide is reported through onVerify: true only when the lock was
 * opened, false otherwise. The dialog stays open; the caller dismisses it.
 */
public class VerifyDialog extends Dialog {

    public interface OnVerifyListener {
        void onVerify(boolean isSuccess);
    }

    private OnVerifyListener onVerifyListener;

    public VerifyDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_verify);
        VerificationCodeLayer layer = findViewById(R.id.verify_code_layer);
        layer.setOnVerificationCodeListener(new VerificationCodeLayer.OnVerificationCodeListener() {
            @Override
            public void onOpenLocked(boolean opened) {
                if (onVerifyListener != null) {
                    onVerifyListener.onVerify(opened);
                }
            }
        });
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        this.onVerifyListener = listener;
    }
}
