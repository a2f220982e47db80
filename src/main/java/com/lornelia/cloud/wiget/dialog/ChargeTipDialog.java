package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Tells the user the balance is low and to recharge in the app (for channels without the web
 * recharge page); only a close button.
 */
public class ChargeTipDialog extends Dialog {

    public ChargeTipDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_guide);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cloudui_charge_tip_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.cloudui_charge_tip_content);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }
}
