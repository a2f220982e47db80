package com.lornelia.cloud.util;

/**
 * What the app knows of the signed-in user, kept in the app preferences: the user type ("member"
 * for a signed-in account, "visitor" for a tourist account), the VIP grade and whether the user
 * holds VIP rights, the push tag, and whether the server area is chosen automatically.
 */
public final class LoginManager {
    private static final String KEY_USER_TYPE = "login_user_type";
    private static final String KEY_VIP_LEVEL = "login_vip_level";
    private static final String KEY_HAVE_AUTHORITY = "login_have_authority";
    private static final String KEY_PUSH_TAG = "login_push_tag";
    private static final String KEY_AUTO_SELECT_IDC = "login_auto_select_idc";

    private LoginManager() {
    }

    public static String getUserType() {
        return AppPrefs.getPref(KEY_USER_TYPE, "");
    }

    public static void setUserType(String userType) {
        AppPrefs.putPrefApp(KEY_USER_TYPE, userType == null ? "" : userType);
    }

    /** A signed-in account (not a visitor). */
    public static boolean isMember() {
        return "member".equals(getUserType());
    }

    /** The VIP grade as a number; 0 when none is stored. */
    public static int getVipLevel() {
        return ParseUtils2.parseIntOrDefault(AppPrefs.getPref(KEY_VIP_LEVEL, ""), 0);
    }

    public static void setVipLevel(String vipLevel) {
        AppPrefs.putPrefApp(KEY_VIP_LEVEL, vipLevel == null ? "" : vipLevel);
    }

    /** The user holds VIP rights (the login's pre-sell flag is 1). */
    public static boolean isHaveAuthority() {
        return AppPrefs.getPref(KEY_HAVE_AUTHORITY, 0) == 1;
    }

    public static void setHaveAuthority(int haveAuthority) {
        AppPrefs.putPrefApp(KEY_HAVE_AUTHORITY, haveAuthority);
    }

    public static void setPushTag(String pushTag) {
        AppPrefs.putPrefApp(KEY_PUSH_TAG, pushTag == null ? "" : pushTag);
    }

    public static boolean isAutoSelectIdc() {
        return AppPrefs.getPref(KEY_AUTO_SELECT_IDC, true);
    }

    public static void setAutoSelectIdc(boolean autoSelectIdc) {
        AppPrefs.putPrefApp(KEY_AUTO_SELECT_IDC, autoSelectIdc);
    }
}
