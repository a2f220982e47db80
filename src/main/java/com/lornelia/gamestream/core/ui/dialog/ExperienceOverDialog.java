/*
 * Shows a fixed-size notice that cannot be cancelled by back press or outside touch, with one
 * button to end the experience and one to open VIP. Each button closes the dialog and then
 * notifies ExperienceOverListener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;

/**
 * 体验时长结束
 */
public class ExperienceOverDialog extends AlertDialog implements View.OnClickListener {

    /**
     * May be null, in which case both buttons only close the dialog.
     */
    private final ExperienceOverListener listener;

    public ExperienceOverDialog(Context context, ExperienceOverListener listener) {
        super(context, R.style.dl_style_prompt_dialog);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The dialog is dismissed before the listener is called, for either button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_experience_finish) {
            dismiss();
            if (listener != null) {
                listener.onFinish();
            }
        } else if (id == R.id.btn_open_vip) {
            dismiss();
            if (listener != null) {
                listener.onOpenVip();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_experience_over);

        findViewById(R.id.btn_experience_finish).setOnClickListener(this);
        findViewById(R.id.btn_open_vip).setOnClickListener(this);
    }

    /**
     * Does nothing when the context is a finishing Activity; after super.show the window is set to
     * 275 by 150 dp and centered. Any exception here is caught and ignored.
     */
    @Override
    public void show() {
        try {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = CommonUtils.dip2px(getContext(), 275);
            lp.height = CommonUtils.dip2px(getContext(), 150);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setAttributes(lp);
        } catch (Exception e) {

        }

    }

    public interface ExperienceOverListener {

        /**
         * 结束体验
         */
        void onFinish();

        /**
         * 购买vip
         */
        void onOpenVip();
    }
}
