/*
 * Prompt carrying a server message and a recharge button. showMessage sets the texts and shows it.
 * Confirming dismisses first and then calls the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 余额不足提示: shows the server's message with a recharge button (which calls the listener and
 * closes) and a cancel button.
 */
public class ExtraDialog extends PromptDialog {
    /**
     * May be null, in which case confirming only closes the dialog.
     */
    private final OnRechargeListener listener;

    public ExtraDialog(Context context, OnRechargeListener listener) {
        super(context);
        this.listener = listener;
    }

    public void showMessage(String msg) {
        setNoTitle();
        // An empty message is replaced by the generic busy text.
        setContentText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.dl_the_server_is_busy) : msg);
        setConfirmText(getContext().getString(R.string.dl_recharge_title));
        showCancelButton(true);
        changePromptType(TYPE_NORMAL);
        setConfirmListener(dialog -> {
            dismissWithAnimation();
            if (listener != null) {
                listener.onRecharge();
            }
        });
        show();
    }

    public interface OnRechargeListener {
        void onRecharge();
    }
}
