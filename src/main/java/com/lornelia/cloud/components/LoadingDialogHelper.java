package com.lornelia.cloud.components;

import android.app.Activity;

import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * The one "loading" dialog of the app, shown over the current activity. turnOff keeps it from
 * showing (and hides it) until turnOn; release drops it when an activity goes away.
 */
public final class LoadingDialogHelper {
    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    private PromptDialog dialog;
    private boolean enabled = true;

    private LoadingDialogHelper() {
    }

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(String message) {
        if (!enabled) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            release();
            dialog = new PromptDialog(activity);
        }
        dialog.changePromptType(PromptDialog.TYPE_LOADING).setContentText(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        hide();
        dialog = null;
    }

    public void turnOn() {
        enabled = true;
    }

    public void turnOff() {
        enabled = false;
        hide();
    }
}
