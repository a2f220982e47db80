package com.lornelia.cloud.components.badge.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.lornelia.cloud.components.badge.BroadcastException;

import java.util.Collections;
import java.util.List;

/**
 * Builds on the platform broadcast calls: queries receivers for an intent, then sends one explicit
 * copy per resolved receiver.
 */
@SuppressWarnings("WeakerAccess")
public class BroadcastUtils {

    /**
     * Query a list of broadcast receivers that are able to handle the specified intent
     * @param context   A valid context.
     * @param intent    Specifies the action or category to resolve receivers.
     * @return The list of ResolveInfo objects containing information about receivers. An empty list
     * is returned if no receivers is found.
     */
    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);
        // queryBroadcastReceivers may return null; callers always get a non-null list, empty when
        // nothing matches.
        if (infos == null) return Collections.emptyList();
        return infos;
    }

    /**
     * Send badge-like broadcasts
     * @param context   A valid context.
     */
    public static void sendBadgeBroadcast(Context context, Intent intent) throws BroadcastException {

        // Becomes true only when the ShortcutBadger-action copy found at least one receiver.
        boolean needLowBadge = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Android O 及以上先尝试发送 ShortcutBadger 的角标广播，发送成功则不再发送原广播
            Intent lowBadgeIntent = new Intent(intent);
            // The copy keeps the caller's extras; only the action changes, and the original intent
            // is left as it was.
            lowBadgeIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                sendToReceivers(context, lowBadgeIntent);
                needLowBadge = true;
            } catch (BroadcastException ignore) {

            }


        }

        if (needLowBadge) return;

        // 使用默认的方式发送角标广播
        // 如果没有实现类来接收广播，将会抛出  BroadcastException 异常
        sendToReceivers(context, intent);
    }


    public static void sendToReceivers(Context context, Intent intent)
            throws BroadcastException {
        List<ResolveInfo> infos = queryReceivers(context, intent);

        // No receiver at all is an error, so sendBadgeBroadcast can fall back to the original
        // intent.
        if (infos.size() == 0) {
            throw new BroadcastException("unable to resolve intent: " + intent.toString());
        }

        for (ResolveInfo info : infos) {
            // A fresh copy per receiver keeps setPackage from changing the caller's intent; null
            // entries are skipped.
            Intent broadcast = new Intent(intent);
            if (info != null) {
                broadcast.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(broadcast);
            }
        }
    }

}
