/*
 * Runs a confirm, request and result flow inside one prompt dialog. showConsumptionPrompt stores
 * the user and product ids, creates a fresh request listener and shows the confirmation.
 * Confirming sends the request through SiteApi, blocks cancellation and switches to a loading
 * state. The listener then rewrites the same dialog into a success or error message with a single
 * dismiss button. Cancelling or dismissing cancels the pending request by the listener's tag.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnConsumptionByVolumeListener;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Asks to confirm consumption by volume, sends the request and shows its result.
 */
public class VolumeConsumptionDialog extends PromptDialog {
    private String userId;
    private String productId;
    private OnConsumptionByVolumeListener requestListener;

    public VolumeConsumptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        // Both close paths cancel the pending request first, so the request for this dialog is
        // dropped before it closes.
        cancelRequest();
        super.cancel();
    }

    @Override
    public void dismiss() {
        cancelRequest();
        super.dismiss();
    }

    /**
     * A new listener per prompt gives each request its own tag, the listener's toString, which
     * cancelRequest later uses to cancel it.
     */
    private void createRequestListener() {
        requestListener = new OnConsumptionByVolumeListener() {
            @Override
            public void onConsumptionByVolumeFailed(DLFailLog throwable) {
                String errorMsg = DLException.getException(getContext(), throwable.getThrowable()).getExceptionMsg();
                showErrorPrompt(errorMsg);
            }

            @Override
            public void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes data) {
                // A null response is handled like a failure; showErrorPrompt then falls back to
                // the server-busy text.
                if (data == null) {
                    showErrorPrompt(null);
                    return;
                }
                if (data.isSuccess()) {
                    setContentText(TextUtils.isEmpty(data.getMsg()) ? getContext().getResources().getString(R.string.dl_has_been_convert_consumption) : data.getMsg());
                    showCancelButton(false);
                    // Returns to prompt type 0, the type the confirmation uses, from the loading
                    // type 5 set on confirm.
                    changePromptType(0);
                    setConfirmListener(new OnPromptClickListener() {
                        public void onClick(PromptDialog dialog) {
                            dismissWithAnimation();
                        }
                    });
                    return;
                }
                showErrorPrompt(data.getMsg());
            }
        };
    }

    public void showConsumptionPrompt(String userId, String productId, String msg) {

        // A call while the dialog is showing is ignored, so the ids and listener of a request
        // already in progress are not replaced.
        if (isShowing()) {
            return;
        }
        this.userId = userId;
        this.productId = productId;

        createRequestListener();
        setContentText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.dl_tip_to_remind_consumption) : msg);
        show();
        setNoTitle();
        showCancelButton(true);
        changePromptType(0);
        setCancelClickListener(new OnPromptClickListener() {
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            public void onClick(PromptDialog dialog) {
                // The ids are read from the fields when the user confirms. Cancelling is then
                // turned off, so back or outside touches cannot close the dialog while the request
                // runs.
                SiteApi.getInstance().consumpionByVolume(VolumeConsumptionDialog.this.userId, VolumeConsumptionDialog.this.productId, requestListener);
                setCancelable(false);
                setContentText(getContext().getResources().getString(R.string.dl_loading));
                changePromptType(5);
            }
        });
    }

    private void showErrorPrompt(String msg) {
        setContentText(TextUtils.isEmpty(msg) ? getContext().getResources().getString(R.string.dl_the_server_is_busy) : msg);
        setConfirmListener(new OnPromptClickListener() {
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
        showCancelButton(false);
        changePromptType(0);
    }

    /**
     * Repeat calls do nothing: the listener is set to null after cancelling, so later calls skip
     * the cancel.
     */
    private void cancelRequest() {
        if (requestListener != null) {
            SiteApi.getInstance().cancelRequestByTag(requestListener.toString());
            requestListener = null;
        }
    }
}
