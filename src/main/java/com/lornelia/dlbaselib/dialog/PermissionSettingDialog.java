/*
 * Non-cancelable dialog that sends the user to the permission settings, showing the permission's
 * hint text. Its layout, width and buttons are set up through BaseDialog's hooks. The close icon
 * reports false and the settings button reports true to the result listener, and both dismiss the
 * dialog. showSettingDialog shows the dialog, fills in the hint and forwards the result to a
 * BooleanCallback.
 */
package com.lornelia.dlbaselib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lornelia.dlbaselib.R;
import com.lornelia.dlbaselib.callback.BooleanCallback;
import com.lornelia.dlbaselib.util.PermissionRequest;
import com.lornelia.dlbaselib.util.ScreenUtils;

public class PermissionSettingDialog extends BaseDialog {

    private TextView hintView;
    private OnSettingResultListener resultListener;

    public PermissionSettingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(false, false);
        // The same sizing as the permission dialog: screen width minus 104dp, centered.
        setWidthAndCenter(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(context, 104f));
    }


    @Override
    protected void bindViews() {
        hintView = findViewById(R.id.dialog_hint_content);
        ImageView ivClose = findViewById(R.id.iv_close);
        Button btnSetting = findViewById(R.id.btn_open_setting);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResult(false);
                dismiss();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultListener.onResult(true);
                dismiss();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dl_permission_setting;
    }


    public void setPermissionHint(PermissionRequest.Permission permission) {
        // A null or empty hint keeps the layout's default text.
        if (permission.getHint() == null || "".equals(permission.getHint())) return;
        hintView.setText(permission.getHint());
    }


    public interface OnSettingResultListener {
        void onResult(boolean hasGrant);
    }

    public void setResultListener(OnSettingResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public static void showSettingDialog(Context context,PermissionRequest.Permission permission,BooleanCallback callback){
        PermissionSettingDialog dialog = new PermissionSettingDialog(context);
        // show has to come first, because it triggers onCreate, whose bindViews sets the hintView
        // that setPermissionHint writes to.
        dialog.show();
        dialog.setPermissionHint(permission);
        dialog.setResultListener(new OnSettingResultListener() {
            @Override
            public void onResult(boolean hasGrant) {
                // A null callback simply drops the result; the dialog still dismisses itself.
                if(callback!=null){
                    callback.onResult(hasGrant);
                }
            }
        });
    }
}
