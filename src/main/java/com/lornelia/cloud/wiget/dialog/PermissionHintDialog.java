/*
 * Shows a non-cancelable, centred hint dialog with agree and disagree buttons and reports the
 * choice to a caller-supplied HintCallback as AGREE or DISAGREE. The buttons are looked up and
 * wired in onCreate, after the content view is set, so setCallback may be called any time before a
 * click. Either button click reports and then dismisses the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class PermissionHintDialog extends AlertDialog implements
        android.view.View.OnClickListener {

    /**
     * Flag values passed to HintCallback.onHintBtnClicked; callers compare against these
     * constants, as PrivacyDialog does with AGREE.
     */
    public final static int DISAGREE = 1;
    public final static int AGREE = 2;

    private Button btnAgree;
    private Button btnDisagree;

    private HintCallback callback;

    /**
     * Back presses and outside touches are both disabled, so the dialog closes only through one of
     * its two buttons.
     */
    public PermissionHintDialog(Context context) {
        super(context, R.style.loading_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        btnAgree = (Button) this.findViewById(R.id.btn_agree);
        btnDisagree = (Button) this.findViewById(R.id.btn_disagree);

        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
    }

    public HintCallback getCallback() {
        return callback;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> param;
        if (v.equals(btnAgree)) {
            if (null != callback)
                callback.onHintBtnClicked(AGREE);
            param = new HashMap<>(1);
            param.put("trigger_number", "6");

        } else if (v.equals(btnDisagree)) {
            callback.onHintBtnClicked(DISAGREE);
            param = new HashMap<>(1);
            param.put("trigger_number", "7");
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dl_permission_hint);

        // Width is the screen width minus the px208 dimension, and with CENTER gravity that margin
        // splits evenly between the two sides.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth() - getContext()
                .getResources().getDimension(R.dimen.px208));
        params.gravity = Gravity.CENTER;

        // Must run after setContentView, because the button lookups search the content that was
        // just set.
        initViews();
    }

    public void setCallback(HintCallback callback) {
        this.callback = callback;
    }

    public interface HintCallback {
        void onHintBtnClicked(int flag);
    }

}
