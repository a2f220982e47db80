/*
 * Wraps PromptDialog as a yes/no confirmation box. showMessage sets the text and shows the dialog
 * without a title. It then wires both buttons to dismiss the dialog and report the choice to an
 * optional ConfirmListener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class ConfirmPromptDialog extends PromptDialog {
    private final ConfirmListener listener;


    public ConfirmPromptDialog(@NonNull Context context, ConfirmListener confirmListener) {
        super(context);
        listener = confirmListener;
    }

    /**
     * Styling calls such as setNoTitle and setCancelable run after show(). Both click handlers are
     * attached again on each call. With a null listener, either button only dismisses.
     */
    public void showMessage(String title) {
        setContentText(title);
        showCancelButton(true);
        show();
        setNoTitle();
        setCancelable(true);
        showCancelButton(true);
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Cancel notifies the listener before the dismiss animation starts.
                dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                // Confirm is the reverse: the dismiss starts first, and the listener runs
                // afterwards.
                dismissWithAnimation();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
