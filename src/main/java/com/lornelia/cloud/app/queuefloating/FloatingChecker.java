package com.lornelia.cloud.app.queuefloating;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

/**
 * The floating-window (overlay) permission of the queue window: checks and the settings pages
 * that grant it. A context that is not an activity starts the pages in a new task.
 */
public final class FloatingChecker {

    private FloatingChecker() {
    }

    /**
     * Whether the app may draw over other apps (always true before Android 6).
     */
    public static boolean hasPermission(Context context) {
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The check for systems (HarmonyOS) where Settings.canDrawOverlays may lag behind the switch:
     * the app-ops state of the overlay permission decides, falling back to hasPermission.
     */
    public static boolean hasPermissionNew(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (ops != null) {
                try {
                    int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                            Binder.getCallingUid(), context.getPackageName());
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        return true;
                    }
                    if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                        return false;
                    }
                } catch (RuntimeException ignored) {
                    // Unknown op on this system: fall back to the plain check.
                }
            }
        }
        return hasPermission(context);
    }

    /** Same as hasPermission. */
    public static boolean check(Context context) {
        return hasPermission(context);
    }

    /** The check for custom ROMs (DeviceUtil.useCompatFloating): the app-ops based one. */
    public static boolean checkCompat(Context context) {
        return hasPermissionNew(context);
    }

    /**
     * Opens the system page where the user grants the permission; if it cannot be started, the
     * app's details page is opened instead.
     */
    public static void requestPermission(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            start(context, intent);
        } catch (Exception e) {
            openFloatingFallback(context);
        }
    }

    /** Same as requestPermission. */
    public static void applyPermission(Context context) {
        requestPermission(context);
    }

    /**
     * The app's details page in the system settings, where the permissions can be changed.
     */
    public static void openFloatingFallback(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            start(context, intent);
        } catch (Exception ignored) {
            // No settings app: nothing more to try.
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
