/*
 * Shows a centred, non-cancelable guide dialog on a transparent background that closes only
 * through its two images. The close image just dismisses it, and the background image opens
 * NewServiceInfoActivity with the code PRODUCT102 before dismissing.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;

public class NonMemberGuideDialog extends AlertDialog {
    private Context context;

    public NonMemberGuideDialog(Context context) {
        super(context,R.style.loading_dialog);
        this.context=context;
    }

    @OnClick({R.id.iv_close,R.id.iv_bg})
    public void click(View view){
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_bg:
                NewServiceInfoActivity.start(context,"PRODUCT102");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_non_member);
        // Binding must follow setContentView, because the binding looks up the click views in the
        // inflated window.
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

}
