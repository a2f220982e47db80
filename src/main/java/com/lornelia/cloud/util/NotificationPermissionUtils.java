package com.lornelia.cloud.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.wiget.dialog.PermissionHintDialog;

/**
 * Notification permission: whether the app may post notifications, the system pages where the
 * user turns them on, and the permission hint shown after the privacy agreement.
 */
public final class NotificationPermissionUtils {
    private NotificationPermissionUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The app's notification settings page (the app details page before Android 8). */
    public static void openNotificationSettings() {
        Context context = AppInfo.getContext();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = appDetailsIntent(context);
        }
        start(context, intent);
    }

    /** The app's details page in the system settings, where every permission is listed. */
    public static void openAppDetailSettings() {
        Context context = AppInfo.getContext();
        start(context, appDetailsIntent(context));
    }

    /** Explains the permissions the app asks for; the callback gets AGREE or DISAGREE. */
    public static void showPermissionHint(Context context, PermissionHintDialog.HintCallback callback) {
        PermissionHintDialog dialog = new PermissionHintDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    private static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
