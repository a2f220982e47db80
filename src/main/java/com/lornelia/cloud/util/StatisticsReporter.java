/*
 * Collects analytics event parameters into HashMaps, one static method per event, with booleans
 * turned into code strings such as "1"/"2" and ints into decimal text. Values come straight from
 * the arguments or from shared holders such as PartnerHelper, PermissionDataHolder and OaidHelper,
 * and the class holds only constants. reportMineInfo also copies the user's membership details
 * into the stored PartnerData record and saves it back. BannerClickHandler is one caller, passing
 * its click kind and ad type code to reportAdParams.
 */
package com.lornelia.cloud.util;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.device.OaidHelper;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {

    public static final int MAX_STEP_70 = 70;
    public static final int NINE_VALUE = 9;
    public static final int EIGHT_VALUE = 8;
    /**
     * String states "0", "1" and "2"; STATE_TWO holds the same "2" that DEFAULT_TWO uses for
     * boolean false below.
     */
    public static final String STATE_OFF = "0";
    public static final String STATE_ON = "1";
    public static final String STATE_TWO = "2";
    private static final String AD_UTM_APP_KEY = "ad_utm_app";
    private static final String AD_UTM_APP_POPUP_KEY = "ad_utm_app_popup";
    private static final String AD_UTM_APP_TOUCH_KEY = "ad_utm_app_touch";
    private static final String CONNECT_QUEUE_ASSIST_KEY = "connect_queue_assistivetouch";

    private static final String GAME_ASSISTANT_RESULT_KEY = "game_assistant_result";
    public static final String TAB_ROOM_DETAIL = "tab_RoomDetail";
    public static final String TAB_MINE_SHARE_WITH_AWARD = "tab_mine_shar_with_award";

    public static final String TIMED_SHUTDOWN_TIPS = "timed_shutdown_tips";
    public static final String TIMED_SHUTDOWN_RESULT = "timed_shutdown_result";

    /**
     * CODE_71 and CODE_73 equal URL codes returned by BannerClickHandler.adUrlCode.
     */
    public static final String CODE_71 = "71";
    public static final String CODE_72 = "72";
    public static final String CODE_73 = "73";
    public static final String CODE_76 = "76";
    public static final String CODE_75 = "75";
    public static final String CODE_77 = "77";
    public static final String CODE_79 = "79";
    /**
     * TYPE_ONE_ALT and TYPE_TWO_ALT hold the same strings as TYPE_ONE and TYPE_TWO, so string
     * comparisons cannot tell them apart; the TYPE values match codes returned by
     * BannerClickHandler.adTypeCode.
     */
    public static final String TYPE_TWO_ALT = "2";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_FOUR = "4";
    public static final String TYPE_FIVE = "5";
    public static final String TYPE_TWELVE = "12";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_ONE_ALT = "1";
    public static final String TYPE_EIGHT = "8";
    public static final String TYPE_SIX = "6";
    public static final String TYPE_ELEVEN = "11";
    private static final String DEFAULT_ONE = "1";
    private static final String DEFAULT_TWO = "2";
    /**
     * Popup switch codes: reportAdPopupOff stores POPUP_OFF_KEY ("2") when the popup is off and
     * POPUP_ON_KEY ("1") otherwise.
     */
    private static final String POPUP_ON_KEY = "1";
    private static final String POPUP_OFF_KEY = "2";
    public static final String POPUP_FOUR = "4";
    public static final String POPUP_FIVE = "5";
    public static final String POPUP_EIGHT = "8";
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_SIX = 6;
    public static final int MODE_SEVEN = 7;
    public static final int DEFAULT_SIXTY = 60;

    /**
     * 点击广告打点
     *
     * @param title       广告活动名称
     */
    public static void reportAdParams(final String ad_type, final String ad_position, final String title) {
        // Capacity is NINE_VALUE - 6 = 3, one slot per key; null or empty arguments are stored as
        // "" so no value in this map is null.
        Map<String, String> params = new HashMap<>(NINE_VALUE - 6);
        params.put("ad_type", TextUtils.isEmpty(ad_type) ? "" : ad_type);
        params.put("ad_position", TextUtils.isEmpty(ad_position) ? "" : ad_position);
        params.put("ad_title", TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * 悬浮球通知
     **/
    public static void reportAssistiveTouch(boolean isEnter) {
        Map<String, String> params = new HashMap<>();
        params.put("connect_queue_assistivetouch_action", isEnter ? DEFAULT_ONE : DEFAULT_TWO);
    }

    public static void reportTriggerNumber(int connect_stuck_state) {
        // Capacity is DEFAULT_TWO.length() - 1, which is 1 - 1 = 0; a zero-capacity HashMap is
        // valid and allocates its table on the first put. Many methods below use the same
        // expression.
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("trigger_number", String.valueOf(connect_stuck_state));
    }


    public static void reportStartGuidance() {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        // Position is fixed at "3"; the method takes no argument.
        params.put("start_guidance_position", "3");
    }

    public static void reportTestResult(String test_result) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("Test_result", test_result);
    }

    public static void reportTabClassify(String tab_classify) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("tab_classify", tab_classify);
    }

    public static void reportMineComment(String tab_mine_comment_with_award_action) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("tab_mine_comment_with_award_action", tab_mine_comment_with_award_action);
    }

    public static void reportMineEventPosition(String event_position) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("mine_event_position", event_position);
    }

    /**
     * Writes the same key and value as reportMineEventPosition, so both build identical maps for
     * the same argument.
     */
    public static void reportMineEventPositionAlt(String event_position) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("mine_event_position", event_position);
    }

    /**
     * reportTriggerNumberA, C and D all fill trigger_number from a string, while
     * reportTriggerNumber converts an int to its decimal text.
     */
    public static void reportTriggerNumberA(String game_assistant_type) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("trigger_number", game_assistant_type);
    }

    public static void reportRoomHomePosition(String roomhomepage_position) {
        Map<String, String> params = new HashMap<>();
        params.put("roomhomepage_position", roomhomepage_position);
    }

    public static void reportPopUp(String pop_up) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_up", pop_up);
    }

    public static void reportPopUpFour() {
        Map<String, String> params = new HashMap<>();
        // Same key as reportPopUp, with POPUP_FOUR ("4") fixed instead of an argument.
        params.put("pop_up", POPUP_FOUR);
    }

    public static void reportActivity(String event, String activityid, String activityname) {
        Map<String, String> params = new HashMap<>(MODE_TWO);
        params.put("activityid", activityid);
        params.put("activityname", activityname);
    }

    public static void reportGameProduct(String gname, String productcode, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("gname", gname);
        params.put("position", position);
        params.put("productcode", productcode);
    }
    public static void reportAdPopupOff(boolean ad_popup_off,String ad_position,boolean isservice) {
        Map<String, Object> params = new HashMap<>();
        // The map holds Object values, so isservice below stays a Boolean rather than a string.
        params.put("ad_popup_off",ad_popup_off?POPUP_OFF_KEY:POPUP_ON_KEY);//1	开	2关
        params.put("ad_position", ad_position);
        params.put("isservice", isservice);
    }

    /**
     * The key $tne keeps its leading dollar sign; no empty-string fallback is applied here, so
     * null arguments are stored as null.
     */
    public static void reportErrorCode(String type, String errorcode, String $tne) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("errorcode", errorcode);
        params.put("$tne", $tne);
    }
    public static void reportHomeGuide() {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("Home_guide",DEFAULT_ONE);
    }
    public static void reportTriggerNumberD(String remotegame) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("trigger_number", remotegame);
    }

    public static void reportTriggerNumberC(String isOpen) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length()-1);
        params.put("trigger_number", isOpen);
    }

    public static void reportAdTouchOff(boolean isServiec, String adPosition) {
        Map<String, Object> params = new HashMap<>();
        // ad_touch_off is always "1"; isservice is stored as a Boolean.
        params.put("ad_touch_off", DEFAULT_ONE);
        params.put("isservice", isServiec);
        params.put("ad_position", adPosition);
    }

    public static void reportProductPositionInt(int productPosition) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("tab_productcode_positionb", String.valueOf(productPosition));
    }

    public static void reportGameAssistantType(String game_assistant_type, String type) {
        // Capacity works out to 1 + 1 - 1 = 1 for three keys, so the map resizes as they are
        // added; trigger_number is fixed at "414".
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() + DEFAULT_TWO.length() - 1);
        params.put("game_assistant_type", game_assistant_type);
        params.put("trigger_number", "414");
        params.put("position", type);
    }

    public static void reportProductPosition(String productCode, int productPosition) {
        Map<String, String> params = new HashMap<>();
        params.put("productcode", productCode);
        params.put("tab_productcode_positionb", String.valueOf(productPosition));
    }

    public static void reportBindingLift(boolean isShow, int trigger_fault_location) {
        Map<String, Object> params = new HashMap<>(MODE_TWO);
        // true stores "1" and false "2"; trigger_location stays an Integer in this Object map.
        params.put("Binding_to_lift", isShow?DEFAULT_ONE:DEFAULT_TWO);
        params.put("trigger_location", trigger_fault_location);
    }

    public static void reportCePosition(String CE_event_position) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("CE_event_position", CE_event_position);
    }

    public static void reportPkey(boolean is_pkey, int game_assistant_type) {
        Map<String, Object> params = new HashMap<>();
        // is_pkey is kept as a Boolean, while the int game_assistant_type is turned into its
        // decimal string.
        params.put("is_pkey", is_pkey);
        params.put("game_assistant_type", String.valueOf(game_assistant_type));
    }

    public static void reportTabButton(String tab_button) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("tab_button", tab_button);
    }

    public static void reportUrlDomain(String trigger_number, String type, String alter_string, String title_type) {
        Map<String, String> params = new HashMap<>(MODE_FOUR);
        params.put("trigger_number", trigger_number);
        params.put("url_domain", type);
        params.put("alter_string", alter_string);
        params.put("title_type", title_type);
    }

    public static void reportTitleGameCate(String title, String trigger_number,
                                           String service_mode, String game_cate, String productcode) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("trigger_number", trigger_number);
        params.put("service_mode", service_mode);
        params.put("game_cate", game_cate);
        params.put("productcode", productcode);
    }

    public static void reportGameAccount(GameAccountInfo gameInfo, String productcode) {
        // Runs only for non-null account info with a non-empty game account. An official account
        // gets the rent_sign string resource appended to its name and is_offical_account "1";
        // others get "2".
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getGaccount()) && !TextUtils.isEmpty(gameInfo.getGaccount())) {
            Map<String, Object> params = new HashMap<>();
            params.put("partner_code", PartnerHelper.getPartnerId());
            params.put("gname", gameInfo.getGamename() + (gameInfo.isOffical() ? AppInfo.getContext().getString(R.string.rent_sign) : ""));
            params.put("is_offical_account", (gameInfo.isOffical() ? "1" : "2"));
            params.put("product_code", productcode);
            // Extra parameters kept apart from the main map, with usedgameassistant set to true.
            Map<String, Object> extendParams = new HashMap<>();
            extendParams.put("usedgameassistant", true);
        }
    }

    public static void reportConnectQueue(String queue_score, String state) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("connect_queue_action", state);
    }

    public static void reportMineInfo(MineInfoBean result) {
        // A null bean ends the call before any map is built or PartnerData is touched.
        if (null == result) {
            return;
        }
        Map<String, Object> params = new HashMap<>(NINE_VALUE);
        // isMember is true only for vip_status 1; a vip grade of 3 becomes "VIP3".
        params.put("isMember", result.getVip_status() == 1 ? true : false);//	是否开通会员
        params.put("membershipLevel", "VIP" + result.getVip_grade());//	会员等级
        params.put("cloudBean", result.getBean());//	云豆
        params.put("integral", result.getIntegral());//	会员积分
        params.put("newGrowthValue", result.getGrowth());//	成长值
        params.put("phoneNumber", result.getPhone());//手机号
        params.put("uname", TextUtils.isEmpty(result.getUname()) ? "" : result.getUname());//	用户账号
        params.put("partner_code", PartnerHelper.getPartnerId());//	渠道商编号
        params.put("appkey", PartnerHelper.getAppKey());
        params.put("nickname",TextUtils.isEmpty(result.getNickname()) ? "" : result.getNickname());

        // TextUtils.equals is null-safe, so a null group and any group other than "a" both give
        // "B1".
        params.put("app_alter", TextUtils.equals("a", AppSettings.instance.getGroup()) ? "A1" : "B1");

        // The partner record is read, changed and saved only when one exists; a null record skips
        // the save.
        PartnerData data = PartnerHelper.getPartnerData(AppInfo.getContext());
        if (data != null) {

            data.setApp_alter(TextUtils.equals("a", AppSettings.instance.getGroup()) ? "A1" : "B1");
            data.setApp_platform("Android");
            data.setMembershiplevel("" + result.getVip_grade());
            data.setUname(TextUtils.isEmpty(result.getUname()) ? "" : result.getUname());
            data.setApp_version(AppInfo.getVersionName() + "");
            data.setIsmember(result.getVip_status() == 1 ? true : false);
            // register_channel and appkey are copied from the record's own channel id and app key;
            // app_version gets the version name while appVersion gets the version code.
            data.setRegister_channel(data.getChannelId());
            data.setPartner_code(PartnerHelper.getPartnerId());
            data.setAppkey(data.getAppKey());
            data.setCloudbean(result.getBean());
            data.setPhonenumber(result.getPhone());
            data.setAppVersion(String.valueOf(AppInfo.getVersionCode()));

            PartnerHelper.savePartnerData(AppInfo.getContext(), data);
        }

        Map<String, String> paramsAlter1 = new HashMap<>(3);
        // The negated test gives the same result as above: group "a" yields "A1" and anything else
        // "B1".
        paramsAlter1.put("app_alter", !TextUtils.equals("a", AppSettings.instance.getGroup()) ? "B1" : "A1");
        paramsAlter1.put("membershipLevel", "" + result.getVip_grade());
        paramsAlter1.put("app_platform", "Android");

    }

    public static void reportNoticeState(boolean state) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        params.put("notice_state", state ? "1" : "0");
    }

    public static void reportTabLocation(int tab_location) {
        // Values are boxed Integers here, not strings as in most maps in this class.
        Map<String, Integer> params = new HashMap<>(DEFAULT_TWO.length()-1);
        params.put("tab_location", tab_location);
    }

    public static void reportDeviceIds() {
        Map<String, Object> params = new HashMap<>(3);
        // Each id falls back to "" when StringUtils.isNotEmpty rejects it; the IMEI key is filled
        // from getAccount() and android_id from getToken().
        params.put("IMEI", StringUtils.isNotEmpty(PermissionDataHolder.getInstance().getAccount()) ? PermissionDataHolder.getInstance().getAccount() : "");
        params.put("android_id", StringUtils.isNotEmpty(PermissionDataHolder.getInstance().getToken()) ? PermissionDataHolder.getInstance().getToken() : "");
        params.put("oaid", StringUtils.isNotEmpty(OaidHelper.getInstance().getOaid()) ? OaidHelper.getInstance().getOaid() : "");
    }

    public static void reportFloatingPermission(boolean isOpen) {
        Map<String, String> params = new HashMap<>(DEFAULT_TWO.length() - 1);
        // true stores "1" and false "2".
        params.put("floating_permission_action", isOpen ? DEFAULT_ONE : DEFAULT_TWO);
    }
}
