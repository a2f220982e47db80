package com.lornelia.cloud.util;

/**
 * Web pages the app opens (recharge, agreements, support, youth mode ...) on the web host, and a few
 * app-wide flags.
 */
public final class AppConstants {

    private AppConstants() {
    }

    private static final String WEB_HOST = "https://webhost.example";

    /** The recharge page (restructured version) and its "B" variant for the other A/B group. */
    public static final String rechargeRestructionUrl = WEB_HOST + "/h5/recharge";
    public static final String rechargeRestructionUrlB = WEB_HOST + "/h5/recharge?group=b";
    /** The recharge page opened from the connect flow (time not enough). */
    public static final String RECHARGE_CHANNEL = WEB_HOST + "/h5/recharge?from=connect";
    public static final String rechargeRecordUrl = WEB_HOST + "/h5/recharge/record";
    public static final String rechargeProtocolUrl = WEB_HOST + "/h5/agreement/recharge";
    public static final String serviceClauseUrl = WEB_HOST + "/h5/agreement/service";
    public static final String privacyStatementUrl = WEB_HOST + "/h5/agreement/privacy";
    public static final String couponListUrl = WEB_HOST + "/h5/coupon/list";
    public static final String authenticationUrl = WEB_HOST + "/h5/realname";
    public static final String youthModelChangeUrl = WEB_HOST + "/h5/youth";
    public static final String supportUrl = WEB_HOST + "/h5/support";
    public static final String contentPublishUrl = WEB_HOST + "/h5/content/publish";

    /** Feature switch T1: when off, the mine-tab entries that jump to link "2" are hidden. */
    public static boolean featureFlagT1 = false;
    /** Set once a stream session has been launched in this process. */
    public static boolean streamLaunched = false;
    public static boolean isStreamLaunched = false;
    /** Set when the user info has been refreshed after a login. */
    public static boolean sUserInfoRefreshed = false;
    /** The count the home page detects at start (DeviceUtil.detect). */
    public static int pendingCount = 0;
}
