package com.lornelia.cloud.components.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lornelia.cloud.components.badge.notification.BroadcastUtils;

/**
 * The unread count on the launcher icon, set through the launchers' badge broadcast
 * (android.intent.action.BADGE_COUNT_UPDATE with the count, package and launcher activity).
 */
public final class BadgeHelper {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_COUNT = "badge_count";
    private static final String EXTRA_PACKAGE = "badge_count_package_name";
    private static final String EXTRA_CLASS = "badge_count_class_name";

    private BadgeHelper() {
    }

    /** True when some launcher took the count. */
    public static boolean setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_COUNT, Math.max(count, 0));
        intent.putExtra(EXTRA_PACKAGE, component.getPackageName());
        intent.putExtra(EXTRA_CLASS, component.getClassName());
        try {
            BroadcastUtils.sendBadgeBroadcast(context, intent);
            return true;
        } catch (BroadcastException e) {
            return false;
        }
    }

    /** Sets the count on the notification too, for launchers that read it from there. */
    public static boolean setBadgeCount(Context context, Notification notification, int count) {
        notification.number = Math.max(count, 0);
        return setBadgeCount(context, count);
    }

    public static boolean clearBadge(Context context) {
        return setBadgeCount(context, 0);
    }
}
