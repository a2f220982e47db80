/*
 * Presents the privacy consent dialog during splash. Two links open the service terms and the
 * privacy statement in a WebViewActivity while the dialog stays up, and two buttons decide
 * consent. Agreeing stores a preference flag, dismisses, calls the application's onCreate, calls
 * NotificationPermissionUtils.showPermissionHint with a PermissionHintDialog.HintCallback, and
 * then notifies the optional AgreeCallback. Declining dismisses and opens a PrivacyHintDialog
 * built with the same SplashPresenter. The dialog cannot be cancelled, so one of the two buttons
 * must be pressed to leave it.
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
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.splash.SplashPresenter;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class PrivacyDialog extends AlertDialog implements
        android.view.View.OnClickListener {

    private final Context context;
    private TextView termsView; // 服务条款
    private TextView privacyView; // 隐私声明
    private Button notUsedButton; // 不使用
    private Button agreeButton; // 同意并使用
    /**
     * Kept so the hint callback's AGREE path and the follow-up PrivacyHintDialog can reach the
     * splash presenter.
     */
    private final SplashPresenter splashListener;
    private AgreeCallback agreeCallback;

    public PrivacyDialog(Context context, SplashPresenter pView) {
        super(context, R.style.loading_dialog);
        this.context = context;
        splashListener = pView;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> param;
        // Link clicks do not dismiss, so the user comes back to this same dialog after reading the
        // page.
        if (v.equals(termsView)) {
            WebViewActivity.startActivity(this.context,
                    context.getString(R.string.terms_of_service_title),
                    AppConstants.serviceClauseUrl);
        } else if (v.equals(privacyView)) {
            WebViewActivity
                    .startActivity(this.context, context.getString(R.string.privacy_statement_title),
                            AppConstants.privacyStatementUrl);
        } else if (v.equals(agreeButton)) {
            // 同意并使用
            AppPrefs.putPrefApp("already_agree_use_app", true);
            dismiss();
            // A plain method call on the existing application instance, made inside this click
            // after the consent flag has been stored.
            DalongApplication.getInstance().onCreate();
            // The callback runs whenever showPermissionHint reports a choice. Only AGREE triggers
            // the splash presenter's request for the phone state and external storage permissions,
            // with null as its first argument.
            NotificationPermissionUtils.showPermissionHint(context, new PermissionHintDialog.HintCallback() {

                @Override
                public void onHintBtnClicked(int flag) {
                    if (PermissionHintDialog.AGREE == flag) {
                        splashListener.requestPermission(null, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
            param = new HashMap<>(1);
            param.put("trigger_number", "6");
            // Called as soon as showPermissionHint returns, not after the user answers it, so the
            // AgreeCallback cannot rely on the permission outcome.
            if (agreeCallback != null) {
                agreeCallback.onAgreed();
            }
        } else if (v.equals(notUsedButton)) {
            // 不使用
            dismiss();
            PrivacyHintDialog dialog = new PrivacyHintDialog(context, splashListener);
            dialog.show();
            param = new HashMap<>(1);
            param.put("trigger_number", "7");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dl_privacy);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth() - getContext()
                .getResources().getDimension(R.dimen.px208));
        params.gravity = Gravity.CENTER;

        initViews();
    }

    /**
     * Called from onCreate after setContentView. All four views get this dialog as their listener,
     * and onClick tells them apart by identity.
     */
    private void initViews() {
        termsView = (TextView) this.findViewById(R.id.dlg_privacy_id_service_terms);
        privacyView = (TextView) this.findViewById(R.id.dlg_privacy_id_privacy_statement);
        notUsedButton = (Button) this.findViewById(R.id.dlg_privacy_id_not_used);
        agreeButton = (Button) this.findViewById(R.id.dlg_privacy_id_agree);

        termsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        notUsedButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    public void setAgreeCallback(AgreeCallback agreeCallback) {
        this.agreeCallback = agreeCallback;
    }

    public interface AgreeCallback {
        void onAgreed();
    }

}
