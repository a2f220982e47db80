/*
 * Shows the dialog_charge layout, and its two buttons route to a Listener set by the caller. The
 * listener is read when a button is clicked, so setListener may come before or after show().
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lornelia.cloud.R;

/**
 * Tells the user the play time is nearly used up: recharge (onCharge) or start anyway
 * (onContinue). Either button closes the dialog.
 */
public class ChargeDialog extends Dialog {

    public interface Listener {
        void onCharge();

        void onContinue();
    }

    private Listener listener;

    public ChargeDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge);
        // Each button dismisses the dialog first, so it is already closed when the listener acts;
        // with no listener set, the click only closes it.
        findViewById(R.id.tv_charge).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCharge();
            }
        });
        findViewById(R.id.tv_continue).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onContinue();
            }
        });
    }
}
