/*
 * Checks, requests and reports Android runtime and overlay permissions, sending each outcome
 * through one static pendingCallback. Request methods store the caller's PermissionCallback before
 * they start a system request, a guide dialog or a settings page. The host Activity has to forward
 * its onRequestPermissionsResult and onActivityResult calls here. Those handlers report the
 * granted and permanent-denial flags to pendingCallback and then clear it. Only one callback is
 * held, so a new request replaces an earlier one that has not reported yet. Below Android 6.0,
 * record-audio requests report granted at once, while overlay checks give different answers
 * depending on the method.
 */
package com.lornelia.cloud.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.lornelia.cloud.base.BaseActivity;
import com.lornelia.cloud.components.activity.ActivityManager2;
import com.lornelia.dlbaselib.callback.BooleanCallback;
import com.lornelia.dlbaselib.dialog.PermissionDialog2;
import com.lornelia.dlbaselib.util.PermissionRequest;

import java.lang.reflect.Method;

/**
 * 权限工具类 —— 统一封装 Android 各版本的权限检测、申请和结果回调。
 */
public class PermissionKit {

    /**
     * The result handlers compare against these request codes: REQUEST_OVERLAY is routed to
     * onActivityResult, and REQUEST_STORAGE has all its grant results folded into one report.
     */
    public static final int REQUEST_OVERLAY = 10000;       // 悬浮窗请求 Request Code
    public static final int REQUEST_RECORD_AUDIO = 10001;   // 录音权限请求 Request Code
    public static final int REQUEST_RESERVED = 10003;
    public static final int REQUEST_STORAGE = 10004;        // 存储权限请求 Request Code
    /**
     * Modes for checkOverlayPermission when the overlay permission is missing: TYPE_DIALOG always
     * shows the guide, TYPE_RETRY reports failure once the guide has been shown before, and any
     * other value shows the guide only the first time.
     */
    public static final int TYPE_SILENT = 0;
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_SETTINGS = 2;
    public static final int TYPE_RETRY = 3;

    private static final String TAG = "PermissionKit";
    /** 当前持有的权限回调引用，在系统设置返回的 onActivityResult 中使用 */
    private static PermissionCallback pendingCallback;


    /** 跳转到系统悬浮窗设置页 */
    public static void startOverlaySettingsForResult(Activity activity, PermissionCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_OVERLAY);
                // The callback is stored only after the settings page has launched. If the launch
                // throws, the catch reports false and clears the field instead. Below Android 6.0
                // nothing is launched and the callback is not called.
                pendingCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Every overlay outcome in this class uses an empty permission string.
                callback.onResult(false, false, "");
                pendingCallback = null;
            }
        }
    }

    /**
     * Receives one outcome per report. permanentDenied is true only when a runtime permission was
     * refused and the system no longer offers a rationale. permission holds the permission name,
     * or is empty for overlay results.
     */
    public interface PermissionCallback {
        void onResult(boolean granted, boolean permanentDenied, String permission);
    }


    /**
     * 通过栈顶 Activity 获取当前 Activity。
     */
    private static Activity getTopActivity() {
        // May return null when no Activity is current; the public request methods then return
        // without calling back.
        return ActivityManager2.INSTANCE.getCurrentActivity();
    }

    /**
     * 通过权限引导请求录音权限，授权后回调结果。
     */
    public static void requestRecordAudio(PermissionCallback callback) {
        Activity activity = getTopActivity();
        if (activity == null) return;
        pendingCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest.request(activity, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // Only a grant is reported here. On refusal pendingCallback stays set, so
                        // a later deliverResult or onRequestPermissionsResult can still reach it.
                        notifyCallback(callback, true, false, activity, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
                    }
                }
            }, PermissionRequest.Permission.PERMISSION_RADIO_TYPE, REQUEST_RECORD_AUDIO);
        } else {
            // Below Android 6.0, permissions are granted at install time, so success is reported
            // at once.
            notifyCallback(callback, true, false, activity, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
    }


    /**
     * 检测悬浮窗权限。没有权限时，TYPE_DIALOG 或首次检测会弹出引导对话框；
     * 已引导过且为 TYPE_RETRY 时直接回调失败。
     */
    public static void checkOverlayPermission(PermissionCallback callback, int type) {
        Activity activity = getTopActivity();
        if (activity == null) return;
        pendingCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                if (type == TYPE_DIALOG) {
                    showOverlayGuide(activity, callback);
                } else {
                    // need_show_dialog stays 0 until the first non-dialog check writes 1 below.
                    // For example, the first TYPE_RETRY call finds 0, shows the guide and stores
                    // 1; the second TYPE_RETRY call finds 1 and reports false.
                    int showDialog = AppPrefs.getPref("need_show_dialog", Integer.valueOf(0)).intValue();
                    if (showDialog == 0) {
                        showOverlayGuide(activity, callback);
                    } else {
                        if (type == TYPE_RETRY) {
                            VoiceLog.logFormatted(TAG, "没有悬浮框权限 --");
                            if (pendingCallback != null) {
                                // pendingCallback equals callback here, because it was set at the
                                // top of this method.
                                pendingCallback.onResult(false, false, "");
                            }
                        }
                    }
                    AppPrefs.putPrefApp("need_show_dialog", Integer.valueOf(1));
                }
                // Cleared here; startOverlaySettingsForResult sets it again when the guide opens
                // the settings page, so onActivityResult reports that outcome.
                pendingCallback = null;
                VoiceLog.logFormatted(TAG, "没有悬浮框权限 -- type = %d", type);
            } else {
                if (callback != null) {
                    callback.onResult(true, false, "");
                }
                pendingCallback = null;
            }
        } else {
            if (callback != null) {
                // Below Android 6.0 this method reports the overlay permission as missing, whereas
                // canDrawOverlays returns true there.
                callback.onResult(false, false, "");
                pendingCallback = null;
            }
        }
    }

    /**
     * 显示悬浮窗权限引导对话框，用户确认后跳转系统悬浮窗管理页。
     */
    private static void showOverlayGuide(final Activity activity, final PermissionCallback callback) {
        final PermissionDialog2 permissionDialog = new PermissionDialog2(activity);
        permissionDialog.show();
        permissionDialog.showPermissionInfo(PermissionRequest.Permission.PERMISSION_WINDOW_TYPE);
        permissionDialog.setResultListener(new PermissionDialog2.OnPermissionResultListener() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    // Only confirmation continues. Dismissing the guide reports nothing, since
                    // checkOverlayPermission has already cleared pendingCallback.
                    startOverlaySettingsForResult(activity, callback);
                }
            }
        });
    }

    /**
     * 跳转到系统悬浮窗设置页。
     */
    public static void openOverlaySettings(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                // This uses the same request code as the guided path but stores no callback, so
                // onActivityResult reports only to a callback that is still pending.
                activity.startActivityForResult(intent, REQUEST_OVERLAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求运行时权限（仅 Android 6.0+ 使用 Activity.requestPermissions）。
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0, nothing is requested and the callback is neither stored nor
            // called.
            pendingCallback = callback;
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 判断是否拥有某个权限。
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }



    /**
     * 判断是否有录音权限，没有时按给定类型弹出权限引导。
     */
    public static boolean ensureRecordAudio(Context context, PermissionRequest.Permission permission) {
        boolean hasAudio = hasPermission(context, Manifest.permission.RECORD_AUDIO);
        canDrawOverlays(context);
        if (!hasAudio) {
            // context must be a BaseActivity whenever the audio permission is missing, because it
            // is cast for the request. The guide's outcome is ignored, and the return value
            // reflects the state before the request.
            PermissionRequest.request((BaseActivity) context, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                }
            }, permission);
        }
        return hasAudio;
    }

    /**
     * 录音前检查 & 引导用户授权。
     */
    public static boolean requestRecordAudioIfMissing(Context context) {
        boolean hasAudio = hasPermission(context, Manifest.permission.RECORD_AUDIO);

        if (!hasAudio) {
            // The return value reflects the permission before the guide, so callers learn of a
            // later grant only by checking again.
            PermissionRequest.request((BaseActivity) context, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {}
            }, PermissionRequest.Permission.PERMISSION_RADIO_TYPE);
        }
        return hasAudio;
    }

    /** 检查录音权限，已拥有或授权后回调结果 */
    public static boolean checkRecordAudioWithCallback(Context context, final PermissionCallback callback) {
        boolean hasAudio = hasPermission(context, Manifest.permission.RECORD_AUDIO);

        if (!hasAudio) {
            // The inline listener below reports only grants and clears pendingCallback in both
            // branches, so a refusal is not reported.
            pendingCallback = callback;
            PermissionRequest.request((BaseActivity) context, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        callback.onResult(true, false, Manifest.permission.RECORD_AUDIO);
                        pendingCallback = null;
                    } else {
                        pendingCallback = null;
                    }
                }
            }, PermissionRequest.Permission.PERMISSION_RADIO_TYPE);
        } else {
            // Already granted, so this reports at once without touching pendingCallback. callback
            // is invoked without a null check on both paths.
            callback.onResult(true, false, Manifest.permission.RECORD_AUDIO);
        }
        return hasAudio;
    }

    /**
     * 统一处理权限请求回调。
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            // The read and write storage permissions are folded into one result, reported under
            // the write permission and granted only if every entry is granted. For example,
            // {GRANTED, DENIED} gives false. A null or empty grantResults counts as granted.
            boolean allGranted = true;
            if (grantResults != null) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            }
            handlePermissionResult(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, allGranted, requestCode);
            return;
        }
        int i = -1;
        // Other request codes report each entry separately, but the first report clears
        // pendingCallback, so only the first entry reaches the callback. grantResults must be
        // non-null here, since the loop does not check it.
        for (int grantResult : grantResults) {
            i++;
            handlePermissionResult(activity, permissions[i], grantResult == PackageManager.PERMISSION_GRANTED, requestCode);
        }
    }

    /** 用户从设置页返回时，确认悬浮窗权限是否真的授予。 */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_OVERLAY) {
            if (pendingCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = getTopActivity();
                    // The grant is decided by re-reading canDrawOverlays, not from resultCode or
                    // data. With no current Activity, the outcome is reported as refused.
                    if (activity != null && Settings.canDrawOverlays(activity)) {
                        pendingCallback.onResult(true, false, "");
                    } else {
                        pendingCallback.onResult(false, false, "");
                    }
                }
                // The callback is cleared even below Android 6.0, where nothing is reported.
                pendingCallback = null;
            }
        }
    }

    /**
     * 检查小米后台启动 Activity 的权限。
     *
     * @return true 表示可以在后台启动 Activity
     */
    public static boolean isXiaomiBackgroundStartAllowed(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class clazz = ops.getClass();
                // checkOpNoThrow is called by reflection, with an int op code, the app's uid and
                // the package name.
                Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                // op = 10021 对应小米后台启动 Activity 的 op 编号
                int op = 10021;
                int result = (Integer) method.invoke(ops, op, Process.myUid(), context.getPackageName());
                VoiceLog.logFormatted(TAG, "小米后台启动 = %d", result);
                // Any mode other than MODE_ALLOWED counts as not allowed.
                return result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below KitKat or after any exception, such as the reflected method being absent,
        // so a failed check counts as allowed.
        return true;
    }

    /**
     * 执行权限请求回调并清空 pendingCallback 引用。
     */
    private static void notifyCallback(PermissionCallback callback, boolean granted, boolean permanentDenied, Activity activity, int requestCode, String permission) {
        if (callback != null) {
            callback.onResult(granted, permanentDenied, permission);
        }
        // pendingCallback is cleared even when a different callback was passed in, so any stored
        // callback is dropped after each notification.
        pendingCallback = null;
    }

    /** 判断悬浮窗权限，Android 6.0+ 调用系统接口，6.0 以下默认放行 */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * 根据 shouldShowRequestPermissionRationale 判断"不再询问"状态，
     * 并把授权结果交给当前回调。
     */
    private static void handlePermissionResult(Activity activity, String permission, boolean allGranted, int requestCode) {
        // For example, granted gives false whatever the rationale; denied with rationale true
        // gives false; denied with rationale false gives true.
        boolean permanentDenied = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean shouldShowRationale = activity.shouldShowRequestPermissionRationale(permission);
                // After a denial, a false rationale is taken as "don't ask again". If the call
                // throws, or below Android 6.0, permanentDenied stays false.
                permanentDenied = !allGranted && !shouldShowRationale;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        deliverResult(activity, allGranted, permanentDenied, requestCode, permission);
    }

    /**
     * Reports to whichever callback is currently pending and then clears it; with none pending,
     * the result is dropped.
     */
    public static void deliverResult(Activity activity, boolean granted, boolean permanentDenied, int requestCode, String permission) {
        notifyCallback(pendingCallback, granted, permanentDenied, activity, requestCode, permission);
    }



    public static void handleUnusedResult(int i, int i2, Activity topActivity) {
    }

    public static void probeRecordAudioPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Activity activity = getTopActivity();
        if (activity == null) return;
        activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

    }

    public static void requestStoragePermissions(Activity activity, PermissionCallback callback) {
        // Both storage permissions are requested under REQUEST_STORAGE, so
        // onRequestPermissionsResult merges them into a single result.
        requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE, callback);
    }

    public static void clearPendingState() {
    }
}
