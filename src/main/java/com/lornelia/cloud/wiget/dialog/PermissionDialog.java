/*
 * Shows a centred, non-cancelable dialog built on BaseCenterDialog with the
 * dialog_global_permission_setting layout. The close control dismisses it, while the open-settings
 * button passes the construction context to FloatingChecker.requestPermission and then dismisses.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.queuefloating.FloatingChecker;

public class PermissionDialog extends BaseCenterDialog {
    /**
     * Passed to FloatingChecker.requestPermission when the settings button is clicked.
     */
    private Context context;

    public PermissionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Neither back nor an outside touch closes it, so the two buttons are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_global_permission_setting;
    }

    @OnClick({R.id.iv_close, R.id.btn_open_setting})
    public void click(View view) {
        // Both bound ids arrive here, so the clicked view's id picks the action.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_open_setting:
                FloatingChecker.requestPermission(context);
                dismiss();
                break;
            default:
                break;
        }
    }



}
