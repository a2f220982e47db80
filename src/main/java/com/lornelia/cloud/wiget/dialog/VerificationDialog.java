/*
 * Runs a sliding-lock check around a server request for an image code. requestImageCode() shows a
 * loading dialog and calls getImgCode(); if the answer is successful with status 10001, this
 * dialog opens and the user must slide the lock, otherwise the callback gets success at once with
 * the server message. A completed slide waits 500 ms, closes the dialog and reports success with
 * that message; a slide that does not unlock reports false. dismiss() resets the slider so the
 * next showing starts locked.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.gamestream.core.computers.IdentityManager;

import retrofit2.HttpException;

public class VerificationDialog extends BaseContentDialog {
    private final SlidingLockView slidingLockView;

    private final int state = 0;
    private final Context context;
    private VerifyCallback callback;
    private String message;
    private LoadingDialog loadingDialog;

    public VerificationDialog(Context context) {
        super(context, R.layout.dialog_verification);
        this.context = context;
        setCloseVisible(false);
        setTitleVisible(false);
        // The size values are passed to the base dialog's setSize().
        setSize(669, 363);

        slidingLockView = (SlidingLockView) findViewInContent(R.id.dialog_sliding_lock_view);
        slidingLockView.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean open) {
                // A slide that does not unlock reports false with no message, and the dialog stays
                // open.
                if (open) {
                    onUnlocked();
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset follows the dismiss so the slider is locked again for the next showing.
        slidingLockView.reset();
    }


    public void requestImageCode(String sign) {
        // The loading dialog is created once and reused by later requests.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The last request argument is "pwd" when the context is a ChangePwdActivity and "reg"
        // otherwise, while the first argument is always "reg"; the current time in milliseconds
        // goes as a string.
        String type = context instanceof ChangePwdActivity ? "pwd" : "reg";
        loadingDialog.show();
        ApiHolder.INSTANCE.getYunApi().getImgCode("reg", "" + System.currentTimeMillis(), sign, type, IdentityManager.getUniqueId())
                .compose(RxUtils.applyIoMain())
                .subscribe(body -> {
                    // A response that arrives after the loading dialog was closed is dropped with
                    // no callback.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        if (body.isSuccess() && !TextUtils.isEmpty(body.getStatus() + "")) {                    //请求成功
                            message = body.getMsg();
                            // Status 10001 means the user must still pass the slider, and the
                            // result comes later from onUnlocked(); any other status reports
                            // success at once.
                            if ((body.getStatus() + "").equals("10001")) {
                                show();
                            } else {
                                callback.onResult(true, message);
                            }
                        }
                    }
                }, t -> {
                    // On failure the loading dialog closes and no callback is made: an HTTP error
                    // answer shows the server error, anything else the timeout.
                    loadingDialog.dismiss();
                    showToast(getStringRes(t instanceof HttpException ? R.string.server_err : R.string.net_timeOut));
                });
    }

    /**
     * Empty or null messages show no toast.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    // 滑动解锁后延迟关闭并回调成功
    private void onUnlocked() {
        // The 500 ms delay keeps the unlocked slider on screen before the dialog closes; the
        // message reported is the one stored by the last successful request.
        slidingLockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.onResult(true, message);
                }
            }
        }, 500);
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    public interface VerifyCallback {
        void onResult(boolean result, String message);
    }
}
