/*
 * Reports a payment result either as a toast or as a non-cancelable dialog with an icon, a hint
 * line and an OK button. The static helpers pick the success or failure string, and for the dialog
 * the icon, from a single boolean. The dialog helper builds a fresh instance, fills it and shows
 * it. OK dismisses the dialog and then calls the optional listener.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.util.ToastUtil2;

public class PayResultDialog extends BaseContentDialog {

    private OnConfirmListener confirmListener;
    private final ImageView iconView;
    private final TextView hintView;

    public PayResultDialog(Context context) {
        super(context, R.layout.dialog_payresult);
        // With back-key cancel off and the close control hidden, OK is the only way the user can
        // leave the dialog.
        setCancelable(false);
        setCloseVisible(false);
        setTitleText(getStringRes(R.string.hint));
        setSize(620, 600);
        iconView = (ImageView) findViewInContent(R.id.dialog_payresult_img);
        hintView = (TextView) findViewInContent(R.id.dialog_payresult_hint);
        findViewInContent(R.id.dialog_payresult_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null)
                    confirmListener.onConfirm();
            }
        });
    }

    public static void finishAndShowResult(Context context, boolean success) {
        if (context == null)
            return;
        // Only an Activity can be finished; any other context just gets the toast.
        if (context instanceof Activity)
            ((Activity) context).finish();
        // ToastUtil2.show takes only the message, so here the context serves for the string lookup
        // and for the null check in showToast.
        showToast(context, context.getString(success ? R.string.pay_succ : R.string.pay_failed));
    }

    public void setIconResource(int iconId) {
        iconView.setImageResource(iconId);
    }

    /**
     * 以 Toast 显示支付结果
     */
    public static void showResult(Context context, boolean success) {
        showToast(context, context.getString(success ? R.string.pay_succ : R.string.pay_failed));
    }

    /**
     * 显示带回调的支付结果
     */
    public static void showResultWithListener(Context context, boolean success,
                                              OnConfirmListener confirmListener) {
        // Each call builds a new dialog; the icon, the hint and the listener's trigger all follow
        // the same success flag.
        PayResultDialog resultDialog = new PayResultDialog(context);
        resultDialog.setOnConfirmListener(confirmListener);
        resultDialog.setIconResource(success ? R.mipmap.testnet_success : R.mipmap.testnet_failed);
        resultDialog.setHint(resultDialog.getStringRes(success ? R.string.pay_succ : R.string.pay_failed));
        resultDialog.show();
    }

    private static void showToast(Context context, String msg) {
        // An empty message or a null context shows no toast.
        if (TextUtils.isEmpty(msg) || context == null)
            return;
        ToastUtil2.show(msg);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
