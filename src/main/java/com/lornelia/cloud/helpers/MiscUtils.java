/*
 * Stand-alone static helpers that use the app-wide context from AppInfo. They convert dp and sp to
 * pixels, detect a proxy from JVM system properties, check permissions and validate IPv4 strings.
 * Others read and write the clipboard, look for a dated flag file on external storage and log
 * push-notification extras.
 */
package com.lornelia.cloud.helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.util.time.DateUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {

    /**
     * Context-free overloads delegate to the Context versions using AppInfo's context.
     */
    public static int dp2px(float dpVal) {
        return dp2px(AppInfo.getContext(), dpVal);
    }

    /**
     * 根据手机的分辨率从 sp(缩放像素) 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue) {
        return sp2px(AppInfo.getContext(), spValue);
    }

    /**
     * Reads the http.proxyHost and http.proxyPort system properties; a missing port becomes -1 so
     * that case reports no proxy.
     */
    public static boolean isProxySet(){
        String ProxyHost = System.getProperty("http.proxyHost","");
        String ProxyPort = System.getProperty("http.proxyPort","");
        if (TextUtils.isEmpty(ProxyPort)){
            ProxyPort = "-1";
        }
        int port = Integer.parseInt(ProxyPort);

        if (GSLog.mIsDebug){
            Toast.makeText(AppInfo.getContext(),"proxyAddress = " + ProxyHost + " proxyPort = " + port ,Toast.LENGTH_SHORT).show();
        }

        return !TextUtils.isEmpty(ProxyHost) && port != -1;
    }

    public static int dp2px(Context context, float dpVal) {
        // A null context returns the value unscaled. Otherwise adding 0.5 before truncating rounds
        // to nearest: 10 dp at density 2.625 gives 26.75, truncated to 26.
        if (context == null) return (int) dpVal;
        return (int) (dpVal * context.getResources().getDisplayMetrics().density
                + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp(缩放像素) 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Same rounding with scaledDensity, which follows the user's font size setting: 14 sp at
        // 3.0 gives 42.5, truncated to 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Returns true as soon as any listed permission is denied; an empty list returns false.
     */
    public static boolean lacksPermission(String... permissions){
        for (String permission : permissions) {
            // API 23 and up use ContextCompat; older versions go through PermissionChecker.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(AppInfo.getContext(), permission)
                        == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(AppInfo.getContext(), permission)
                        == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isIpAddress(String value) {
        if (TextUtils.isEmpty(value) || value.length() < 7 || value.length() > 15) {
            return false;
        }
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(value);
        return mat.matches();
    }

    /**
     * 拷贝内容到剪切板
     */
    public static void copyToClipboard(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) AppInfo.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label only describes the clip; the text itself is stored as plain text.
            ClipData clip = ClipData.newPlainText("cloudPC", text);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在标志性的文件
     */
    public static boolean hasExternalFlagFile() {
        // The last path part is the current date in DateUtil's compact format, so a flag file
        // counts only on the day its folder name matches.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "123a"
                + File.separator + DateUtil.formatDateCompact(System.currentTimeMillis());
        File flagFile = new File(filePath);
        return flagFile.exists();
    }

    /**
     * 获取剪切板内容
     */
    public static String getClipboardText() {
        String text = "";
        try {
            ClipboardManager cmb = (ClipboardManager) AppInfo.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Each guard covers one case: no clipboard service, no clip, or a clip with no items.
            if (cmb != null && cmb.hasPrimaryClip() && cmb.getPrimaryClip() != null && cmb.getPrimaryClip().getItemCount() > 0) {
                CharSequence clipText = cmb.getPrimaryClip().getItemAt(0).getText();
                text = clipText == null ? "" : clipText.toString();
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, empty or failed reads all yield an empty string, never null.
        return "";
    }

    public static void logPushClick(Intent intent) {
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Logger.logTagged("analysys", "EAPushClick: bundle != null");
            Set<String> set = bundle.keySet();
            Map<String, String> pushInfo = new HashMap<>();
            if (set != null) {
                for (String key : set) {
                    // Only the activityId and $push_channel extras are copied, read with
                    // getString, so values that are not strings come back null.
                    if (key.equals("activityId") || key.equals("$push_channel")) {
                        pushInfo.put(key, bundle.getString(key));
                    }

                }
                if (pushInfo.containsKey("activityId")) {
                    if (pushInfo.containsKey("$push_channel")) {

                    }
                }
            } else {
                Logger.logTagged("analysys", "EAPushClick: set == null");
            }
        } else {
            Logger.logTagged("analysys", "EAPushClick: bundle == null");
        }
    }
}
