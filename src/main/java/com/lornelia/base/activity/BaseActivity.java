package com.lornelia.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * Base of the stream-module activities: onCreate sets the layout from getLayoutId, then calls
 * findViews and initViews. A loading prompt dialog is available to subclasses and presenters.
 * KEY_TRANSITION_MODE is the intent extra callers set to ask for an open/close animation; it is
 * applied only when toggleOverridePendingTransition returns true.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String KEY_TRANSITION_MODE = "com.lornelia.base.activity.KEY_TRANSITION_MODE";

    private PromptDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        setContentView(getLayoutId());
        findViews();
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initViews();

    /** The view the loading state covers; null when the activity has none. */
    protected View getLoadingTargetView() {
        return null;
    }

    /** Whether opening and closing use the transition animation. */
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new PromptDialog(this);
        }
        loadingDialog.setNoTitle();
        loadingDialog.setContentText(msg);
        loadingDialog.changePromptType(PromptDialog.TYPE_LOADING);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Loading state of the page: shown as the loading dialog. */
    public void showloading(String msg) {
        showLoadingDialog(msg);
    }

    public void hideloading() {
        hideLoadingDialog();
    }

    /** Network error with a retry button; retry calls the listener with the loading target view. */
    public void showNetError(String msg, View.OnClickListener retry) {
        showErrorPrompt(TextUtils.isEmpty(msg) ? getString(R.string.dl_exception_msg_net_error) : msg, retry);
    }

    /** Error with a retry button; retry calls the listener with the loading target view. */
    public void showError(String msg, View.OnClickListener retry) {
        showErrorPrompt(TextUtils.isEmpty(msg) ? getString(R.string.dl_the_server_is_busy) : msg, retry);
    }

    private void showErrorPrompt(String msg, final View.OnClickListener retry) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new PromptDialog(this);
        }
        loadingDialog.setNoTitle();
        loadingDialog.setContentText(msg);
        loadingDialog.setConfirmText(getString(R.string.dl_retry));
        loadingDialog.showCancelButton(false);
        loadingDialog.changePromptType(PromptDialog.TYPE_NORMAL);
        loadingDialog.setConfirmListener(dialog -> {
            dialog.dismiss();
            if (retry != null) {
                retry.onClick(getLoadingTargetView());
            }
        });
        loadingDialog.show();
    }

    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    public PromptDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
