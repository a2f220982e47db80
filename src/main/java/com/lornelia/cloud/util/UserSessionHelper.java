/*
 * Ends a signed-in session. clearUserData stops the queue floating window, removes cookies and the
 * stored token, resets AppCache and SessionManager, and blanks the wss token. logout also clears
 * the saved steam account, runs clearUserData with password removal, and overwrites the stored
 * DLUserInfo with empty fields before calling NetCache.getMineInfo.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;

public class UserSessionHelper {
    public static void clearUserData(@NonNull Context context, boolean cleanPsw) {
        if (context == null) {
            return;
        }

        //退出登录后关闭队列悬浮窗
        QueueFloatingManager.getInstance().stopQueue();

        // The saved password is removed and the user type set to "visitor" only when cleanPsw is
        // true; the token is removed in both cases below.
        if (cleanPsw) {
            AppPrefs.removePref(context, "UserPsw");
            AppPrefs.removePref(context, "UserToken");
            LoginManager.setUserType("visitor");
        }
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        AppPrefs.removePref(context, "UserToken"); //清除旧的token
        AppCache.resetCache();

        SessionManager.getInstance().reset();

        /**清空old_wss_token**/
        AppPrefs.setWssToken("");
    }

    public static void logout(Context context) {
        AppPrefs.putObject(context, "key_steam_account", null);

        UserSessionHelper.clearUserData(context, true);
        QueueFloatingManager.getInstance().stopQueue();
        //清空保存的用户数据
        DLUserInfo userInfo = new DLUserInfo();
        userInfo.setUserName("");
        userInfo.setPassword("");
        userInfo.setWssToken("");
        userInfo.setToken("");
        DLUserManager.getInstance().saveUserInfo(userInfo);

        //设置本地token
        AppPrefs.setWssToken("");

        NetCache.INSTANCE.getMineInfo();
    }
}
