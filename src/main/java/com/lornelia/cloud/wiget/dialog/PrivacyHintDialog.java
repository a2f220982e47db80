/*
 * Shows the privacy policy prompt, which the back key and outside touches cannot cancel, so the
 * user must press agree or disagree. Agree saves the consent flag, dismisses, runs the
 * application's onCreate and shows a permission explanation. Disagree only dismisses. The
 * SplashPresenter passed in is used only to request system permissions after the explanation.
 */
package com.lornelia.cloud.wiget.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.splash.SplashPresenter;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私声明政策的提示框
 */
public class PrivacyHintDialog extends AlertDialog implements View.OnClickListener {
    private Button disagreeButton;
    private Button agreeButton;
    private final SplashPresenter permissionRequester;
    private final Context context;

    public PrivacyHintDialog(Context context, SplashPresenter permissionRequester) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.permissionRequester = permissionRequester;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(agreeButton)) {
            AppPrefs.putPrefApp("already_agree_use_app", true);
            dismiss();
            // Invokes the application's onCreate directly, after consent has been saved and the
            // dialog dismissed.
            DalongApplication.getInstance().onCreate();
            //用户点击同意协议后，展示权限说明弹窗
            NotificationPermissionUtils.showPermissionHint(context, new PermissionHintDialog.HintCallback() {
                @Override
                public void onHintBtnClicked(int btnType) {
                    // Only button type 2 leads to the system request for phone state and external
                    // storage permissions; any other type requests nothing.
                    if(2 == btnType) {
                        //弹出系统权限弹窗
                        permissionRequester.requestPermission(null, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
            Map<String, String> map = new HashMap<>(1);
            map.put("trigger_number", "8");
        } else if (v.equals(disagreeButton)) {
            // Disagreeing only closes the dialog. No flag is written, so consent stays unsaved.
            dismiss();
            Map<String, String> map = new HashMap<>(1);
            map.put("trigger_number", "9");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dl_privacy_hint);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is the screen width minus the px208 dimension. Height wraps the content and the
        // window is centered.
        p.width = (int) (ScreenUtils.getScreenWidth() - getContext().getResources().getDimension(R.dimen.px208));
        p.gravity = Gravity.CENTER;
        initButtons();
    }

    private void initButtons() {
        // onClick tells the buttons apart by identity, so these references must be set before any
        // click.
        disagreeButton = findViewById(R.id.dlg_privacy_id_not_used);
        agreeButton = findViewById(R.id.dlg_privacy_id_agree);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

}
