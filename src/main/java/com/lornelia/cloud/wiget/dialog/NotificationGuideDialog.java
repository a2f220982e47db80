/*
 * Shows the dialog_notification_guide layout with a title from getTitleRes and a button that
 * closes the dialog and opens the system notification settings for this app's package. Cancel only
 * closes it. Subclasses such as OrderNotificationDialog change nothing but the title.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Asks the user to turn on notifications (so reserved games can be announced) and opens the app's
 * notification settings.
 */
public class NotificationGuideDialog extends Dialog {

    public NotificationGuideDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    /** The title line; subclasses change it. */
    protected int getTitleRes() {
        return R.string.cloudui_notification_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_guide);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.cloudui_notification_guide);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText(R.string.cloudui_go_settings);
        confirm.setOnClickListener(v -> {
            dismiss();
            openNotificationSettings(getContext());
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Package-private so other dialogs in this package can open the same settings screen.
     */
    static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws; an Activity context starts it in its
        // own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
