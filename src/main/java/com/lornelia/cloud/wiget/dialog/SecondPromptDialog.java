/*
 * Second-chance prompt with settable tip text, a close icon and a get-welfare button. Each button
 * dismisses the dialog first, then calls the matching WelfareListener method if a listener is set.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * 二次提示弹窗
 */
public class SecondPromptDialog extends BaseViewDialog implements View.OnClickListener {
    private final TextView tipsText;
    private WelfareListener listener;

    public SecondPromptDialog(Context context) {
        super(context, R.layout.dialog_second_prompt);
        ImageView closeView = (ImageView) findView(R.id.prompt_dialog_close);
        Button getWelfareView = (Button) findView(R.id.prompt_dialog_get_welfare);
        tipsText = (TextView) findView(R.id.prompt_dialog_tips);
        // Both views share this handler, and onClick tells them apart by view id.
        closeView.setOnClickListener(this);
        getWelfareView.setOnClickListener(this);
    }

    public void setListener(WelfareListener listener) {
        this.listener = listener;
    }

    public void setTipsText(String s) {
        tipsText.setText(s);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prompt_dialog_close) {
            dismiss();
            // The listener is optional; with none, the dialog still closes.
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.prompt_dialog_get_welfare) {
            dismiss();
            if (listener != null) {
                listener.onWelfareClicked();
            }
        }
    }

    public interface WelfareListener {
        void onCancel();

        void onWelfareClicked();
    }
}
