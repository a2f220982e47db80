/*
 * Shows a share-success notice on a transparent window with two buttons and a close icon. The
 * buttons report BUTTON_LEFT or BUTTON_RIGHT to the listener, if set, and then dismiss. The close
 * icon dismisses with no callback.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;

import com.lornelia.cloud.R;

/**
 * 分享成功的提示
 */
public class ShareSuccessDialog extends BaseViewDialog implements View.OnClickListener {
    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;

    private ShareHintClickListener listener;

    public ShareSuccessDialog(Context context) {
        super(context, R.layout.dialog_share_success);
        // Replaces the window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        findView(R.id.dialog_hint_leftBtn).setOnClickListener(this);
        findView(R.id.dialog_hint_rightBtn).setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
    }

    public void setListener(ShareHintClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dialog_hint_leftBtn) {
            // The listener runs before dismiss here, unlike SecondPromptDialog, which dismisses
            // first.
            if (listener != null) {
                listener.onHintBtnClicked(BUTTON_LEFT);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_hint_rightBtn) {
            if (listener != null) {
                listener.onHintBtnClicked(BUTTON_RIGHT);
            }
            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public interface ShareHintClickListener {
        void onHintBtnClicked(int btnType);
    }
}
