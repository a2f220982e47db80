/*
 * Wraps the app's key-value DataCache with typed save and load pairs for login, user, product,
 * banner, push, latency-test and server-list data, each stored under a string key. Object values
 * go through putObject and getObject with a Gson TypeToken that records the full generic type, and
 * each loader casts the result back; callers here treat a null result as nothing cached. Some keys
 * are chosen at call time: often-used, recommend and service-list entries switch between visitor
 * and member keys by LoginManager.getUserType(), and per-code keys join a caller's code with a
 * suffix constant. Counters and flags are stored as strings and parsed back, with the launch count
 * restarting on a new day; the mine click options live in AppPrefs instead.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.CheckLoginBean;
import com.lornelia.cloud.bean.HomeBoxAd;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.PushMessage;
import com.lornelia.cloud.bean.RecommendService;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.cache.DataCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static and the class holds no state of its own; each value lives in DataCache or
 * AppPrefs under one of the keys below, so renaming a key string makes anything already saved
 * under it unreachable.
 */
public class AppCache {

    /**
     * Holds the UsableIdc list and is separate from testServerUseableIdcKey, which holds the
     * UseableIdc list, so the two lists never overwrite each other.
     */
    public static final String usableIdcKey = "UsableIdc_Key";
    /**
     * 获取此次使用的IP
     */
    public static final String userIpListKey = "UserIpList_Key";

    public static final String userIpChangedFlagKey = "UserIpChangedFlag_Key";

    public static final String isAutoSelectIdcKey = "IsAutoSelectIdc_Key";

    public static final String isHaveAuthorityKey = "IsHaveAuthority_Key";

    /**
     * Shared by saveTestServerDelayData and saveTestServerDelay for writing and by
     * getCachedTestServerDelayData and getTestServerDelay for reading, so either saver replaces
     * what both getters return.
     */
    public static final String testServerDelayDataKey = "testServerDelayDataKey";

    public static final String testServerUseableIdcKey = "testServerUseableIdcKey";

    /**
     * Holds a TestDelayServerData.Extra, whereas testServerDelayExtraKey holds a
     * TestServerDelayData.Extra; the two are different types under different entries.
     */
    public static final String delayThresholdKey = "DelayShreshold_Key";

    public static final String testServerDelayExtraKey = "testServerDelayExtraKey";

    public static final String testDelayServerDataKey = "TestDelayServerData_Key";

    /**
     * Visitor half of the pair that getOftenUsedKey chooses from by user type.
     */
    public static final String visitorOftenUsedKey = "V_OfenUsed_Key";

    public static final String memberOftenUsedKey = "M_OfenUsed_Key";

    /**
     * Visitor and member pair chosen by getRecommendKey.
     */
    public static final String visitorRecommendKey = "V_Commend_Key";
    public static final String memberRecommendKey = "M_Commend_Key";

    /**
     * Begins with a colon because it is a suffix: getServiceListKey puts a service code in front
     * of it.
     */
    public static final String visitorServiceListKey = ":V_ServiceList_Key";

    public static final String memberServiceListKey = ":M_ServiceList_Key";

    /**
     * Not split by user type; removeCloudpcProducts edits the list stored here in place.
     */
    public static final String cloudpcOftenUsedKey = "Cloudpc_OfenUsed_Key";

    public static final String errorKey = "Error_Key";

    /**
     * 保存使用过的Meal code
     */
    public static final String userMealCodeKey = "UserMealCode_Key";
    public static final String userTypeKey = "UserType_Key";
    public static final String pushTagKey = "PushTag_Key";
    public static final String userVipKey = "UserVIP_Key";
    public static final String launcherAdKey = "LauncherAd_Key";
    public static final String adUrlKey = "Ad_Url_Key";
    /**
     * Prefixes joined with a file name in saveGameTeach, giving one entry for the image list and a
     * separate one for the title.
     */
    public static final String gameTeachKey = "KEY_GAME_TEACH";
    public static final String gameTeachTitleKey = "KEY_GAME_TEACH_TITLE";
    /**
     * Suffix appended to a code by getPluginKey.
     */
    public static final String pluginKey = ":Plugin_Key";

    /**
     * Private, so only getVkeyboardBg and saveVkeyboardBg touch this entry.
     */
    private static final String vkeyboardBgKey = "key_vkeyboard_bg";
    public static final String adBannerKey = "AdBanner_Key";

    public static final String payCodeKey = "PayCode_Key";
    /**
     * Holds the whole push message list, newest first as written by addPushMessage.
     */
    public static final String pushMessageKey = "PushMessage_Key";

    public static final String foundKey = "Found_Key";
    /**
     * Both read-state keys store "1" or "0" strings written by their setters.
     */
    public static final String hasFirstReadAppInfosKey = "key_has_first_read_app_infos";
    public static final String hasReadAppInfosKey = "key_has_read_app_infos";

    /**
     * Suffix appended to a code by getServiceAdKey.
     */
    public static final String serviceAdKey = ":ServiceAd_Key";
    public static final String cloudpcMealKey = "Cloudpc_Meal_Key";
    /**
     * 登录信息缓存
     */
    public static final String loginInfoKey = "key_login_info";
    /**
     * 用户信息缓存
     */
    public static final String userInfoKey = "userInfoKey";

    public static final String pushBeanKey = "key_push_bean";

    /**
     * 缓存连接过的 cid数据
     */
    public static final String connectCidKey = "key_connect_cid";

    /**
     * 采样IP记录
     */
    public static final String samplingServiceIpKey = "key_sampling_service_ip";

    public static final String splashInfoKey = "key_splash_info";

    /**
     * 发现横幅
     */
    public static final String foundBannerKey = "key_found_banner";

    /**
     * 发现悬浮框
     */
    public static final String foundSuspendKey = "key_found_suspend";

    public static final String foundSuspendShowedTimeKey = "key_found_suspend_showed_time";

    /**
     * 首页悬浮框关闭时间
     */
    public static final String homeSuspendCloseTimeKey = "key_home_suspend_close_time";

    public static final String mineBannerKey = "key_mine_banner";

    /**
     * 首页横幅
     */
    public static final String homeBannerKey = "key_home_banner";

    /**
     * 首页悬浮框展示时间
     */
    public static final String homeSuspendShowedTimeKey = "key_home_suspend_showed_time";

    /**
     * 首页悬浮框
     */
    public static final String homeSuspendKey = "key_home_suspend";

    /**
     * 商店悬浮框关闭时间
     */
    public static final String serviceSuspendCloseTimeKey = "key_service_suspend_close_time";

    /**
     * 商店悬浮框展示时间
     */
    public static final String serviceSuspendShowedTimeKey = "key_service_suspend_showed_time";

    /**
     * 首页浮窗
     */
    public static final String homeBoxBannerInfoKey = "key_home_box_banner_info";

    /**
     * 首页浮窗不在提醒
     */
    public static final String homeBoxBannerNoReminderTimeKey = "key_home_box_banner_no_reminder_time";

    /**
     * 商店浮窗不在提醒
     */
    public static final String serviceBoxBannerNoReminderTimeKey = "key_service_box_banner_no_reminder_time";

    /**
     * 首页浮窗显示时间
     */
    public static final String homeBoxBannerShowedTimeKey = "key_home_box_banner_showed_time";

    /**
     * 首页浮窗显示次数
     */
    public static final String homeBoxBannerShowedCountKey = "key_home_box_banner_showed_count";

    /**
     * 我的浮窗
     */
    public static final String mineBoxBannerInfoKey = "key_mine_box_banner_info";

    /**
     * 我的浮窗显示时间
     */
    public static final String mineBoxBannerShowedTimeKey = "key_mine_box_banner_showed_time";

    /**
     * 我的浮窗显示次数
     */
    public static final String mineBoxBannerShowedCountKey = "key_mine_box_banner_showed_count";

    /**
     * 我的浮窗不在提醒
     */
    public static final String mineBoxBannerNoReminderTimeKey = "key_mine_box_banner_no_reminder_time";

    /**
     * 上次APP启动时间
     */
    public static final String lastLaunchAppTimeKey = "key_last_launch_app_time";

    /**
     * 启动APP次数
     */
    public static final String launchAppCountPerDayKey = "key_launch_app_count_per_day";

    /**
     * 点击充值次数
     */
    public static final String clickedChargePerDayKey = "key_clicked_charge_per_day";


    /**
     * Stores the whole ApiResponse wrapper, not only its list.
     */
    public static final String homeBoxAdListKey = "HomeBoxAdList_Key";

    /**
     * Passes the Context on to DataCache.setPackageName; no other method here takes a Context.
     */
    public static void init(Context context) {
        DataCache.setPackageName(context);
    }

    public static void saveLoginInfo(CheckLoginBean loginInfo) {
        // An anonymous TypeToken subclass is needed to keep the generic type at runtime despite
        // erasure; the same pattern repeats in every object getter and setter below, and
        // getObject's result is cast back unchecked.
        Type loginInfoType = new TypeToken<CheckLoginBean>() {
        }.getType();
        DataCache.getInstance().putObject(loginInfoKey, loginInfo, loginInfoType);
    }

    public static CheckLoginBean getLoginInfo() {
        Type loginInfoType = new TypeToken<CheckLoginBean>() {
        }.getType();
        return (CheckLoginBean) DataCache.getInstance().getObject(loginInfoKey, loginInfoType);
    }


    public static void saveCloudpcOftenUsedProducts(List<Products> products) {
        Type productType = new TypeToken<List<Products>>() {
        }.getType();
        DataCache.getInstance().putObject(cloudpcOftenUsedKey, products, productType);
    }

    public static List<Products> getCloudpcOftenUsedProducts() {
        Type productType = new TypeToken<List<Products>>() {
        }.getType();
        return (List<Products>) DataCache.getInstance().getObject(cloudpcOftenUsedKey, productType);
    }

    public static void saveOftenUsedProducts(List<Products> products) {
        Type productType = new TypeToken<List<Products>>() {
        }.getType();
        // The key depends on the user type at call time, so a list saved as a visitor is not what
        // a member reads back.
        DataCache.getInstance().putObject(getOftenUsedKey(), products, productType);
    }

    public static List<Products> getOftenUsedProducts() {
        Type productType = new TypeToken<List<Products>>() {
        }.getType();
        return (List<Products>) DataCache.getInstance().getObject(getOftenUsedKey(), productType);
    }

    public static String getOftenUsedKey() {
        String userType = LoginManager.getUserType();
        // Any user type other than "visitor", including null, selects the member key.
        boolean b = "visitor".equals(userType);
        return b ? visitorOftenUsedKey : memberOftenUsedKey;
    }

    public static void saveSplashInfo(BannerInfo.BannerInfoDetial info) {
        Type splashInfoType = new TypeToken<BannerInfo.BannerInfoDetial>() {
        }.getType();
        DataCache.getInstance().putObject(splashInfoKey, info, splashInfoType);
    }

    public static BannerInfo.BannerInfoDetial getSplashInfo() {
        Type splashInfoType = new TypeToken<BannerInfo.BannerInfoDetial>() {
        }.getType();
        return (BannerInfo.BannerInfoDetial) DataCache.getInstance().getObject(splashInfoKey, splashInfoType);
    }

    /**
     * The caller supplies the key, such as homeBannerKey or foundBannerKey, so one list type
     * serves several banner slots.
     */
    public static void saveBannerInfoList(List<BannerInfo.BannerInfoDetial> info, String key) {
        Type bannerInfoListType = new TypeToken<List<BannerInfo.BannerInfoDetial>>() {
        }.getType();
        DataCache.getInstance().putObject(key, info, bannerInfoListType);
    }

    public static List<BannerInfo.BannerInfoDetial> getBannerInfoList(String key) {
        Type bannerInfoListType = new TypeToken<List<BannerInfo.BannerInfoDetial>>() {
        }.getType();
        return (List<BannerInfo.BannerInfoDetial>) DataCache.getInstance().getObject(key, bannerInfoListType);
    }

    /**
     * 只保留最新的一个IP
     */
    public static void addUserIp(String ip){
        Type userIpListType = new TypeToken<List<String>>() {
        }.getType();
        List<String> ipList = (List<String>) DataCache.getInstance().getObject(userIpListKey, userIpListType);
        if(ipList == null){
            ipList = new ArrayList<>(1);
        }
        if(ipList.size() >= 1){
            ipList.remove(0);
        }
        ipList.add(0, ip);
        DataCache.getInstance().putObject(userIpListKey, ipList, userIpListType);
    }

    public static List<String> getUserIpList() {
        Type userIpListType = new TypeToken<List<String>>() {
        }.getType();
        return (List<String>) DataCache.getInstance().getObject(userIpListKey, userIpListType);
    }

    public static void saveTestServerDelayData(TestServerDelayData testDelayServerData) {
        Type testDelayServerDataType = new TypeToken<TestServerDelayData>() {
        }.getType();
        DataCache.getInstance().putObject(testServerDelayDataKey, testDelayServerData, testDelayServerDataType);
    }

    public static TestServerDelayData getCachedTestServerDelayData() {
        Type testDelayServerDataType = new TypeToken<TestServerDelayData>() {
        }.getType();
        return (TestServerDelayData) DataCache.getInstance().getObject(testServerDelayDataKey, testDelayServerDataType);
    }

    /**
     * Reads the same entry as getCachedTestServerDelayData, so both return whatever was last saved
     * under testServerDelayDataKey.
     */
    public static TestServerDelayData getTestServerDelay() {
        Type testServerDelayType = new TypeToken<TestServerDelayData>() {
        }.getType();
        return (TestServerDelayData) DataCache.getInstance().getObject(testServerDelayDataKey, testServerDelayType);
    }


    /**
     * Writes under testServerUseableIdcKey, not the usableIdcKey used by saveUsableIdcs.
     */
    public static void saveUseableIdcs(List<UseableIdc> idcs) {
        Type useableIdcsType = new TypeToken<List<UseableIdc>>() {
        }.getType();
        DataCache.getInstance().putObject(testServerUseableIdcKey, idcs, useableIdcsType);
    }

    public static List<UseableIdc> getUseableIdcs() {
        Type useableIdcsType = new TypeToken<List<UseableIdc>>() {
        }.getType();
        return (List<UseableIdc>) DataCache.getInstance().getObject(testServerUseableIdcKey, useableIdcsType);
    }

    public static void saveTestServerDelayExtra(TestServerDelayData.Extra extra) {
        Type extraType = new TypeToken<TestServerDelayData.Extra>() {
        }.getType();
        DataCache.getInstance().putObject(testServerDelayExtraKey, extra, extraType);
    }

    public static TestServerDelayData.Extra getTestServerDelayExtra() {
        Type extraType = new TypeToken<TestServerDelayData.Extra>() {
        }.getType();
        return (TestServerDelayData.Extra) DataCache.getInstance().getObject(testServerDelayExtraKey, extraType);
    }

    public static void saveUserMealCodes(List<String> mealCodes) {
        Type mealCodesType = new TypeToken<List<String>>() {
        }.getType();
        DataCache.getInstance().putObject(userMealCodeKey, mealCodes, mealCodesType);
    }

    public static List<String> getUserMealCodes() {
        Type mealCodesType = new TypeToken<List<String>>() {
        }.getType();
        return (List<String>) DataCache.getInstance().getObject(userMealCodeKey, mealCodesType);
    }

    /**
     * The threshold is a TestDelayServerData.Extra kept apart from the full TestDelayServerData
     * that saveTestDelayServerData stores.
     */
    public static void saveDelayThreshold(TestDelayServerData.Extra  extra) {
        Type delayThresholdType = new TypeToken<TestDelayServerData.Extra>() {
        }.getType();
        DataCache.getInstance().putObject(delayThresholdKey, extra, delayThresholdType);
    }

    public static TestDelayServerData.Extra getDelayThreshold() {
        Type delayThresholdType = new TypeToken<TestDelayServerData.Extra>() {
        }.getType();
        return (TestDelayServerData.Extra) DataCache.getInstance().getObject(delayThresholdKey, delayThresholdType);
    }

    public static void saveTestDelayServerData(TestDelayServerData testDelayServerData) {
        Type testDelayServerDataType = new TypeToken<TestDelayServerData>() {
        }.getType();
        DataCache.getInstance().putObject(testDelayServerDataKey, testDelayServerData, testDelayServerDataType);
    }

    public static TestDelayServerData getTestDelayServerData() {
        Type testDelayServerDataType = new TypeToken<TestDelayServerData>() {
        }.getType();
        return (TestDelayServerData) DataCache.getInstance().getObject(testDelayServerDataKey, testDelayServerDataType);
    }

    public static void saveHomeBoxAdResponse(ApiResponse<List<HomeBoxAd>> response) {
        Type homeBoxAdType = new TypeToken<ApiResponse<List<HomeBoxAd>>>() {
        }.getType();
        DataCache.getInstance().putObject(homeBoxAdListKey, response, homeBoxAdType);
    }

    public static ApiResponse<List<HomeBoxAd>> getHomeBoxAdResponse() {
        Type homeBoxAdType = new TypeToken<ApiResponse<List<HomeBoxAd>>>() {
        }.getType();
        return (ApiResponse<List<HomeBoxAd>>) DataCache.getInstance().getObject(homeBoxAdListKey, homeBoxAdType);
    }

    public static void saveError(String error) {
        DataCache.getInstance().putString(errorKey, error);
    }

    public static String getError() {
        return DataCache.getInstance().getString(errorKey);
    }

    /**
     * Removes the entry instead of storing an empty string, so getError sees no stored value
     * afterwards.
     */
    public static void clearError() {
        DataCache.getInstance().remove(errorKey);
    }

    /**
     * Removes any entry by key, including computed ones such as getServiceListKey(code) or
     * getPluginKey(code).
     */
    public static void removeCache(String cacheKey) {
        DataCache.getInstance().remove(cacheKey);
    }

    /**
     * Releases the DataCache instance and then records a launch, so each reset raises or restarts
     * the per-day launch count.
     */
    public static void resetCache() {
        DataCache.getInstance().release();

        recordLaunch();
    }

    private static void recordLaunch() {
        // today is built from the current time with the pattern yyyy/MM/dd, and its string form is
        // what gets stored as the last launch date.
        DateUtil today = new DateUtil("yyyy/MM/dd", System.currentTimeMillis());
        String lastLaunchTime = getCacheValue(lastLaunchAppTimeKey);
        String countPerDay = getCacheValue(launchAppCountPerDayKey);

        // First raises the stored count: empty starts at "1", digits are parsed and increased by
        // one, and any other text is left unchanged.
        if (TextUtils.isEmpty(countPerDay)) {
            putCache(launchAppCountPerDayKey, "1");
        } else if (TextUtils.isDigitsOnly(countPerDay)) {
            int c = Integer.parseInt(countPerDay);
            putCache(launchAppCountPerDayKey, "" + (c + 1));
        }

        // 新的一天重新计数
        if (TextUtils.isEmpty(lastLaunchTime)) {
            // No stored date means a first launch: today is stored and the count is set to 1
            // regardless of the step above.
            putCache(lastLaunchAppTimeKey, today.toString());
            putCache(launchAppCountPerDayKey, "1");
        } else {
            // A positive compareTo against the stored date starts a new day and overwrites the
            // raised count with "1". Example: stored "4" on the same day becomes "5"; on a later
            // day it becomes "5" and then "1".
            long c = today.compareTo(lastLaunchTime);
            if (c > 0) {
                putCache(lastLaunchAppTimeKey, today.toString());
                putCache(launchAppCountPerDayKey, "1");
            }
        }
    }

    public static int getLaunchAppCountPerDay() {
        String countPerDay = getCacheValue(launchAppCountPerDayKey);

        // Returns 0 when nothing is stored or the text is not all digits.
        if (!TextUtils.isEmpty(countPerDay) && TextUtils.isDigitsOnly(countPerDay)) {
            return Integer.parseInt(countPerDay);
        }

        return 0;
    }

    /**
     * A read with a side effect: an empty entry is set to "0". Only a digit string above zero
     * gives true, and non-numeric text gives false; nothing in this class raises the stored count.
     */
    public static boolean isChargeClickedToday() {
        String clickedTimesToday = getCacheValue(clickedChargePerDayKey);

        if (TextUtils.isEmpty(clickedTimesToday)) {
            putCache(clickedChargePerDayKey, "0");
            return false;
        } else if (TextUtils.isDigitsOnly(clickedTimesToday)) {
            return Integer.parseInt(clickedTimesToday) > 0;
        }
        return false;
    }


    public static boolean hasFirstReadAppInfos() {
        boolean temp = false;
        String v = DataCache.getInstance().getString(hasFirstReadAppInfosKey);
        // Any non-empty value other than "0" counts as true, so a missing entry reads as false.
        if (!TextUtils.isEmpty(v) && !"0".equals(v)) {
            temp = true;
        }
        return temp;
    }

    public static void setHasFirstReadAppInfos(boolean flag) {
        DataCache.getInstance().putString(hasFirstReadAppInfosKey, flag ? "1" : "0");
    }

    public static boolean hasReadAppInfos() {
        boolean temp = false;
        String v = DataCache.getInstance().getString(hasReadAppInfosKey);
        if (!TextUtils.isEmpty(v) && !"0".equals(v)) {
            temp = true;
        }
        return temp;
    }

    public static void setHasReadAppInfos(boolean flag) {
        DataCache.getInstance().putString(hasReadAppInfosKey, flag ? "1" : "0");
    }


    public static void saveServiceProducts(String code, ApiResponse<List<Products>> time) {
        Type apiResonseType = new TypeToken<ApiResponse<List<Products>>>() {
        }.getType();
        // Stores the whole response under the code plus the visitor or member suffix chosen at
        // call time.
        DataCache.getInstance().putObject(getServiceListKey(code), time, apiResonseType);
    }

    public static List<Products> getServiceProducts(String code) {
        Type apiResonseType = new TypeToken<ApiResponse<List<Products>>>() {
        }.getType();
        ApiResponse<List<Products>> time = (ApiResponse<List<Products>>) DataCache.getInstance().getObject(getServiceListKey(code), apiResonseType);
        // Returns null both when nothing is cached and when the cached response carries no data.
        return time != null && time.getData() != null ? time.getData() : null;
    }

    public static String getServiceListKey(String code) {
        // Example: code "abc" for a visitor gives "abc:V_ServiceList_Key"; a null code is joined
        // as the text "null".
        return code + (
                        "visitor".equals(LoginManager.getUserType()) ?
                                visitorServiceListKey
                                : memberServiceListKey);
    }

    public static String getServiceAdKey(String code) {
        return code + serviceAdKey;
    }

    /**
     * Raw string access to DataCache; the counters and flags in this class go through this pair.
     */
    public static String getCacheValue(String key) {
        return DataCache.getInstance().getString(key);
    }

    public static void putCache(String key, String value) {
        DataCache.getInstance().putString(key, value);
    }


    /**
     * Reads JSON stored directly under adServiceCode, with no suffix added, and returns its
     * last_modify_time field as a string.
     */
    public static String getLastModifyTime(String adServiceCode) {
        String time;
        String cacheJson = DataCache.getInstance().getString(adServiceCode);
        // "0" is returned for a missing or empty entry, and a parse failure or an absent field
        // throws inside the try and also gives "0".
        if (cacheJson == null || "".equals(cacheJson)) {
            time = "0";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(cacheJson);
                Logger.logInfo("AppCache", "cacheTime:" + jsonObject.getString("last_modify_time"));
                time = jsonObject.getString("last_modify_time");

            } catch (Exception e) {
                time = "0";
            }
        }
        return time;
    }

    /**
     * 更新缓存中的最后修改时间
     */
    public static void updateLastModifyTime(String adServiceCode, String time) {
        // A null or empty time is ignored, and an entry that does not exist yet is never created;
        // only existing JSON gets its field replaced.
        if (time == null || "".equals(time)) {
            return;
        }
        String cacheJson = DataCache.getInstance().getString(adServiceCode);
        if (cacheJson != null && !"".equals(cacheJson)) { //update
            // Unparseable cached text leaves the entry unchanged because the exception is
            // swallowed before putString runs.
            try {
                JSONObject jsonObject = new JSONObject(cacheJson);
                jsonObject.put("last_modify_time", time);
                DataCache.getInstance().putString(adServiceCode, jsonObject.toString());
            } catch (Exception e) {
            }
        }
    }

    public static void saveRecommendResponse(ApiResponse<List<RecommendService>> time) {
        Type apiResonseType = new TypeToken<ApiResponse<List<RecommendService>>>() {
        }.getType();
        // Written under getRecommendKey(), so visitors and members keep separate recommend lists.
        DataCache.getInstance().putObject(getRecommendKey(), time, apiResonseType);
    }

    public static List<RecommendService> getRecommendServices() {
        Type apiResonseType = new TypeToken<ApiResponse<List<RecommendService>>>() {
        }.getType();
        ApiResponse<List<RecommendService>> time = (ApiResponse<List<RecommendService>>) DataCache.getInstance().getObject(getRecommendKey(), apiResonseType);
        return time != null && time.getData() != null ? time.getData() : null;
    }

    /**
     * Scans the cached recommend list for the first service whose code equals serviceCode and
     * returns its product list; a null code, nothing cached or no match gives null.
     */
    public static List<Products> getProductsByServiceCode(String serviceCode) {
        List<RecommendService> recommendServices = getRecommendServices();
        if (serviceCode != null && recommendServices != null) {
            for (RecommendService recommendService : recommendServices) {
                if (serviceCode.equals(recommendService.getService_code())) {
                    return recommendService.getProList();
                }
            }
        }
        return null;
    }

    public static String getRecommendKey() {
        return "visitor".equals(LoginManager.getUserType()) ? visitorRecommendKey : memberRecommendKey;
    }


    /**
     * Images and title are two entries keyed by prefix plus fileName; getGameTeach and
     * getGameTeachTitle read them back separately.
     */
    public static void saveGameTeach(String fileName, ArrayList<String> imgs, String title) {
        Type resonseType = new TypeToken<ArrayList<String>>() {
        }.getType();
        DataCache.getInstance().putObject(gameTeachKey + fileName, imgs, resonseType);
        DataCache.getInstance().putString(gameTeachTitleKey + fileName, title);
    }

    public static String getGameTeachTitle(String fileName) {
        return DataCache.getInstance().getString(gameTeachTitleKey + fileName);
    }

    public static ArrayList<String> getGameTeach(String fileName) {
        Type resonseType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return (ArrayList<String>) DataCache.getInstance().getObject(gameTeachKey + fileName, resonseType);
    }


    /**
     * Example: code "abc" gives "abc:Plugin_Key".
     */
    public static String getPluginKey(String code) {
        return code + pluginKey;
    }


    public static VkeyboardBgBean getVkeyboardBg() {
        Type resonseType = new TypeToken<VkeyboardBgBean>() {
        }.getType();
        return (VkeyboardBgBean) DataCache.getInstance().getObject(vkeyboardBgKey, resonseType);
    }

    public static void saveVkeyboardBg(VkeyboardBgBean vkeyboardBgBean) {
        Type resonseType = new TypeToken<VkeyboardBgBean>() {
        }.getType();
        DataCache.getInstance().putObject(vkeyboardBgKey, vkeyboardBgBean, resonseType);
    }

    public static List<PushMessage> getPushMessages() {
        Type pushMessageType = new TypeToken<List<PushMessage>>() {
        }.getType();
        return (List<PushMessage>) DataCache.getInstance().getObject(pushMessageKey, pushMessageType);
    }

    public static void addPushMessage(PushMessage pushMessage) {
        List<PushMessage> messageList = getPushMessages();
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        // Inserting at index 0 keeps the list newest first; the list has no size limit and each
        // add rewrites the whole list.
        messageList.add(0, pushMessage);
        Type pushMessageType = new TypeToken<List<PushMessage>>() {
        }.getType();
        DataCache.getInstance().putObject(pushMessageKey, messageList, pushMessageType);
    }

    /**
     * The argument is compared with each message's mId rather than used as a list index; every
     * match is set to "yes" and the whole list is saved again.
     */
    public static void markPushMessageOpened(int position) {
        List<PushMessage> messageList = getPushMessages();
        if (messageList == null) {
            return;
        }
        for (PushMessage pushMessage : messageList) {
            if (pushMessage.getmId() == position) {
                pushMessage.setStrOpenState("yes");
            }
        }
        Type pushMessageType = new TypeToken<List<PushMessage>>() {
        }.getType();
        DataCache.getInstance().putObject(pushMessageKey, messageList, pushMessageType);
    }

    public static void removePushMessage(String mId, int position) {
        List<PushMessage> messageList = getPushMessages();
        if (messageList == null) {
            return;
        }
        // A null or non-numeric mId, or a position outside the list, throws inside the try; the
        // catch then skips the putObject call, so nothing is written.
        try {
            for (PushMessage pushMessage : messageList) {
                if (pushMessage.getmId() == Integer.parseInt(mId.trim())) {
                    // The break right after remove matters: continuing the for-each over a list
                    // just changed would throw ConcurrentModificationException.
                    messageList.remove(position);
                    break;
                }
            }
            Type pushMessageType = new TypeToken<List<PushMessage>>() {
            }.getType();
            DataCache.getInstance().putObject(pushMessageKey, messageList, pushMessageType);
        } catch (Exception ex) {
        }
    }

    public static UserInfo getUserInfo() {
        Type userInfoType = new TypeToken<UserInfo>() {
        }.getType();
        return (UserInfo) DataCache.getInstance().getObject(userInfoKey, userInfoType);
    }


    public static void saveUserInfo(UserInfo userInfo) {
        Type userInfoType = new TypeToken<UserInfo>() {
        }.getType();
        DataCache.getInstance().putObject(userInfoKey, userInfo, userInfoType);
    }

    public static void savePushBean(PushBean pushBean) {
        Type pushBeanType = new TypeToken<PushBean>() {
        }.getType();
        DataCache.getInstance().putObject(pushBeanKey, pushBean, pushBeanType);
    }

    public static PushBean getPushBean() {
        Type pushBeanType = new TypeToken<PushBean>() {
        }.getType();
        return (PushBean) DataCache.getInstance().getObject(pushBeanKey, pushBeanType);
    }

    /**
     * productCode is one code or a comma-separated list; each listed code removes at most the
     * first product with that code.
     */
    public static void removeCloudpcProducts(String productCode) {
        if (productCode == null || "".equals(productCode)) {
            return;
        }
        String[] codes = null;
        // Without a comma codes stays null and the single-code branch runs; "a,b" splits into
        // ["a","b"].
        if (productCode.contains(",")) {
            codes = productCode.split(",");
        }
        Type userProductsType = new TypeToken<List<Products>>() {
        }.getType();
        List<Products> userProducts = (List<Products>) DataCache.getInstance().getObject(AppCache.cloudpcOftenUsedKey, userProductsType);
        // An empty or missing list means nothing to remove, and nothing is written back.
        if (userProducts == null || userProducts.size() == 0) {
            return;
        }
        if (codes == null) {
            for (Products products : userProducts) {
                if (products != null && productCode.equals(products.getProductcode())) {
                    // Breaking at once after remove keeps the for-each from continuing over a list
                    // it has just changed, which would throw ConcurrentModificationException.
                    userProducts.remove(products);
                    break;
                }
            }
        } else {
            for (String str : codes) {
                if (str == null) {
                    continue;
                }
                for (Products product : userProducts) {
                    if (product != null && str.equals(product.getProductcode())) {
                        userProducts.remove(product);
                        break;
                    }
                }
            }
        }
        // Saves under cloudpcOftenUsedKey, the same entry read above.
        AppCache.saveCloudpcOftenUsedProducts(userProducts);
    }

    public static void saveTestServerDelay(TestServerDelayData testServerDelayData) {
        Type userIpListType = new TypeToken<TestServerDelayData>() {
        }.getType();
        DataCache.getInstance().putObject(testServerDelayDataKey, testServerDelayData, userIpListType);
    }

    public static void saveUsableIdcs(List<UsableIdc> list) {
        Type type = new TypeToken<List<UsableIdc>>(){}.getType();
        DataCache.getInstance().putObject(usableIdcKey, list, type);
    }

    public static List<UsableIdc> getUsableIdcs() {
        Type type = new TypeToken<List<UsableIdc>>(){}.getType();
        return (List<UsableIdc>) DataCache.getInstance().getObject(usableIdcKey, type);
    }

    /**
     * Stored through AppPrefs under "mine_click_options" rather than in DataCache. Never returns
     * null: when jsonToSet gives null, an empty set is returned.
     */
    public static Set<String> getMineClickOptions() {
        // Reads with getPref, while saveMineClickOptions writes with putPrefApp, both under
        // "mine_click_options".
        HashSet<String> hashSet = JsonUtil.jsonToSet(AppPrefs.getPref("mine_click_options", ""));
        if (hashSet == null) {
            hashSet = new HashSet<>();
        }
        return hashSet;
    }

    public static void saveMineClickOptions(Set<String> set) {
        AppPrefs.putPrefApp("mine_click_options", JsonUtil.toJson(set));
    }
}
