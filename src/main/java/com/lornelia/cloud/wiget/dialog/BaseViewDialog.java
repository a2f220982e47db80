package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lornelia.cloud.R;

/**
 * Dialog showing one layout as it is (no title frame). The layout is inflated in the constructor,
 * so findView works before show(); each show() puts it on the window, centred and wrapping its
 * content.
 */
public class BaseViewDialog extends AlertDialog {
    private final View rootView;

    public BaseViewDialog(Context context, int layoutId) {
        super(context, R.style.loading_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        rootView = getLayoutInflater().inflate(layoutId, null);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void show() {
        // Not shown for a finishing activity.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        super.show();
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }
}
