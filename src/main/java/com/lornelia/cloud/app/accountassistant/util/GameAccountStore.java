/*
 * Persists game account data and per-game launch settings in app preferences, through static
 * methods only. The saved account list and the map of selected services keyed by product code are
 * stored as JSON encrypted with CryptoUtil, while the config-game map is stored as plain JSON.
 * Every mutator reads the whole collection, changes it and writes all of it back. Per-product
 * settings such as start mode, touch mode, desk background and Steam arguments are stored under a
 * fixed key prefix joined to the product code. The update methods at the end merge newer game
 * definitions into stored entries using copyGameFields and compareVersion.
 */
package com.lornelia.cloud.app.accountassistant.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.SensorConfigBean;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ParseUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameAccountStore {
    /**
     * In-memory flags shared across the process; this class never reads or persists them, so they
     * take these initial values again on each start.
     */
    public static boolean accountAssistantShown = false;
    public static boolean accountAssistantEnabled = true;

    /**
     * Preference key names; the per-product ones are prefixes, so startModeKey with product code
     * "A1" is stored as "keyStartModeA1".
     */
    private static final String gameAccountInfosKey = "keyGameAccountInfos";
    private static final String selectedGameServicesKey = "keySelectedGameServices";
    private static final String configGamesKey = "keyConfigGames";
    private static final String sensorConfigKey = "keyConfigSensor";
    private static final String gameArchiveIdKey = "keyGameArchiveId";
    private static final String gameTouchModeKey = "keyGameTouchMode";
    private static final String deskBgKey = "keyConfigDeskBg";
    private static final String startModeKey = "keyStartMode";
    private static final String steamArgsKey = "keySteamArgs";
    private static final String gameSteamArgsKey = "keyGameSteamArgs";
    private static final String accountAssistantKey = "keyAccountAssistant";
    private static final String keyboardKey = "keyBoard";

    /**
     * Returns null rather than an empty list when nothing is stored or decryption yields an empty
     * string, so callers must check for null before iterating.
     */
    public static List<GameAccountInfo> getGameAccountInfos(Context context) {
        String data = AppPrefs.getPrefFrom(context, gameAccountInfosKey, "");
        if (TextUtils.isEmpty(data)) return null;
        String decrypt = CryptoUtil.decrypt(data, "type_drive_secret");
        if (TextUtils.isEmpty(decrypt)) return null;
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds GameAccountInfo objects instead of generic maps.
        Type type = new TypeToken<List<GameAccountInfo>>() {
        }.getType();
        return new Gson().fromJson(decrypt, type);
    }

    /**
     * Loads and decrypts the whole selected-service map on each call; returns null for an empty
     * code, a missing map or a product with no entry.
     */
    public static GameAccountInfo getSelectedGameService(Context context, String productCode) {
        if (TextUtils.isEmpty(productCode)) return null;
        HashMap<String, GameAccountInfo> map = getSelectedGameServices(context);
        if (map == null || map.size() == 0) return null;
        return map.get(productCode);
    }

    /**
     * Same lookup as getSelectedGameService, but over the unencrypted config-game map, read
     * through the application context from AppInfo.
     */
    public static GameAccountInfo getConfigGame(String productCode) {
        if (TextUtils.isEmpty(productCode)) return null;
        HashMap<String, GameAccountInfo> map = getConfigGames();
        if (map == null || map.size() == 0) return null;
        return map.get(productCode);
    }

    /**
     * Removes the three stored collections and a set of account-assistant flags; per-product
     * settings stored under a prefix plus product code, such as start mode or desk background, are
     * left in place.
     */
    public static void clearAll(Context context) {
        AppPrefs.removePref(context, gameAccountInfosKey);
        AppPrefs.removePref(context, selectedGameServicesKey);
        AppPrefs.removePref(context, configGamesKey);
        AppPrefs.removePref(context, "key_account_assitant_agree_privacy");
        AppPrefs.removePref(context, "key_account_assistant_is_open");
        AppPrefs.removePref(context, "key_safety_code_state");
        AppPrefs.removePref(context, "key_safety_code");
        AppPrefs.removePref(context, "key_is_safety_code_reseting");
        AppPrefs.removePref(context, "key_safety_code_24_noverify");
        AppPrefs.removePref(context, "key_safety_code_checked_time");
        AppPrefs.removePref(context, "key_intent_select_game_id");
        AppPrefs.removePref(context, "key_is_fist_add_game_account");
    }

    /**
     * The list is serialized to JSON and then encrypted with the same key string that
     * getGameAccountInfos decrypts with; both sides must use the same string for the data to read
     * back.
     */
    public static void saveGameAccountInfos(Context context, List<GameAccountInfo> gameAccountInfos) {
        AppPrefs.putPref(context, gameAccountInfosKey,
                CryptoUtil.encrypt(JsonUtil.toJson(gameAccountInfos), "type_drive_secret"));
    }

    /**
     * Read-modify-write: the whole map is loaded, the entry for productCode is added or replaced,
     * and the whole map is saved; an empty code or a null account leaves storage unchanged.
     */
    public static void putSelectedGameService(Context context, String productCode, GameAccountInfo gameAccountInfo) {
        if (TextUtils.isEmpty(productCode) || gameAccountInfo == null) return;
        HashMap<String, GameAccountInfo> map = getSelectedGameServices(context);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(productCode, gameAccountInfo);
        saveSelectedGameServices(context, map);
    }

    /**
     * Nothing is written when no map is stored; otherwise the map is saved again even if
     * productCode had no entry.
     */
    public static void removeSelectedGameService(Context context, String productCode) {
        if (TextUtils.isEmpty(productCode)) return;
        HashMap<String, GameAccountInfo> map = getSelectedGameServices(context);
        if (map != null) {
            map.remove(productCode);
            saveSelectedGameServices(context, map);
        }
    }

    /**
     * Encrypted with the same key string that getSelectedGameServices uses to decrypt.
     */
    private static void saveSelectedGameServices(Context context, HashMap<String, GameAccountInfo> map) {
        AppPrefs.putPref(context, selectedGameServicesKey, CryptoUtil.encrypt(JsonUtil.toJson(map), "type_drive_secret"));
    }

    /**
     * Same read-modify-write as putSelectedGameService, but against the config-game map, which is
     * saved without encryption.
     */
    public static void putConfigGame(String productCode, GameAccountInfo gameAccountInfo) {
        if (TextUtils.isEmpty(productCode) || gameAccountInfo == null) return;
        HashMap<String, GameAccountInfo> map = getConfigGames();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(productCode, gameAccountInfo);
        saveConfigGames(map);
    }

    public static void removeConfigGame(String productCode) {
        if (TextUtils.isEmpty(productCode)) return;
        HashMap<String, GameAccountInfo> map = getConfigGames();
        if (map != null) {
            map.remove(productCode);
            saveConfigGames(map);
        }
    }

    /**
     * Unlike the other two collections, this map is written as plain JSON, so getConfigGames
     * parses it with no decrypt step.
     */
    private static void saveConfigGames(HashMap<String, GameAccountInfo> map) {
        String dataStr = JsonUtil.toJson(map);
        AppPrefs.putPref(AppInfo.getContext(), configGamesKey, dataStr);
    }

    /**
     * Private, so writes go through the put, remove and clean-up helpers; it returns null for
     * missing data or an empty decrypt result, and the put path replaces that null with a new map.
     */
    private static HashMap<String, GameAccountInfo> getSelectedGameServices(Context context) {
        String data = AppPrefs.getPrefFrom(context, selectedGameServicesKey, "");
        if (TextUtils.isEmpty(data)) return null;
        String decrypt = CryptoUtil.decrypt(data, "type_drive_secret");
        if (TextUtils.isEmpty(decrypt)) return null;
        Type type = new TypeToken<HashMap<String, GameAccountInfo>>() {
        }.getType();
        return new Gson().fromJson(decrypt, type);
    }

    private static HashMap<String, GameAccountInfo> getConfigGames() {
        String data = AppPrefs.getPrefFrom(AppInfo.getContext(), configGamesKey, "");
        if (TextUtils.isEmpty(data)) return null;
        Type type = new TypeToken<HashMap<String, GameAccountInfo>>() {
        }.getType();
        return new Gson().fromJson(data, type);
    }

    /**
     * A null context falls back to the application context; the bean is stored per product under
     * sensorConfigKey plus the code.
     */
    public static void setSensorConfig(Context context, String productCode, SensorConfigBean sensorConfigBean) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putObject(context == null ? AppInfo.getContext() : context, sensorConfigKey + productCode, sensorConfigBean);
    }

    /**
     * Never returns null: an empty code or a missing stored object yields a fresh default
     * SensorConfigBean.
     */
    public static SensorConfigBean getSensorConfig(Context context, String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return new SensorConfigBean();
        }
        SensorConfigBean sensorConfigBean = AppPrefs.getObject(context == null ? AppInfo.getContext() : context, sensorConfigKey + productCode, SensorConfigBean.class);
        return sensorConfigBean == null ? new SensorConfigBean() : sensorConfigBean;
    }

    /**
     * Empty product codes are ignored on write and read back as an empty string by
     * getGameArchiveId.
     */
    public static void setGameArchiveId(String productCode, String gameArchiveId) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp(gameArchiveIdKey + productCode, gameArchiveId);
    }

    public static String getGameArchiveId(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return "";
        }
        return AppPrefs.getPref(gameArchiveIdKey + productCode, "");
    }

    public static void setGameTouchMode(String productCode, int touchMode) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp(gameTouchModeKey + productCode, touchMode);
    }

    /**
     * Returns 1 both for an empty code and for a product whose touch mode was never set.
     */
    public static int getGameTouchMode(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return 1;
        }
        return AppPrefs.getPref(gameTouchModeKey + productCode, 1);
    }

    /**
     * Takes a caller context, unlike setDeskBg and getDeskBg, which use the app-level preference
     * helpers.
     */
    public static void clearDeskBg(Context context, String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.removePref(context, deskBgKey + productCode);
    }

    /**
     * Stored under a literal key prefix rather than a field constant; removeSteam11Games resets it
     * to false.
     */
    public static void setSteam11Mode(String productCode, boolean enabled) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp("key_start_mode_steam11" + productCode, enabled);
    }

    /**
     * The state is a string; isSteamDeck treats only "1" as true, and getSteamDeckState defaults
     * to "0".
     */
    public static void setSteamDeck(String productCode, String state) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp("key_is_steam_deck" + productCode, state);
    }

    public static String getSteamDeckState(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return "0";
        }
        return AppPrefs.getPref("key_is_steam_deck" + productCode, "0");
    }

    /**
     * Drops every selected service whose start mode is 11 and clears the Steam 11 flag for that
     * entry's own product code, which is read from the entry rather than the map key; the map is
     * saved back even when nothing was removed.
     */
    public static void removeSteam11Games(Context context) {
        HashMap<String, GameAccountInfo> map = getSelectedGameServices(context);
        if (map != null) {
            Iterator<Map.Entry<String, GameAccountInfo>> iter = map.entrySet().iterator();
            //list.remove()会影响for循环，需要用迭代器来实现游戏移除功能
            while (iter.hasNext()) {
                Map.Entry<String, GameAccountInfo> entry = iter.next();
                GameAccountInfo gameAccountInfo = entry.getValue();
                // Null values are skipped and stay in the map.
                if (gameAccountInfo !=null && gameAccountInfo.getStartmode() == 11){
                    setSteam11Mode(gameAccountInfo.getProductCode(), false);
                    iter.remove();
                }
            }
            saveSelectedGameServices(context, map);
        }
    }

    /**
     * The call is logged before saving; getStartMode returns -1 when no mode has been stored.
     */
    public static void setStartMode(String productCode, int startMode) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        GSLog.info("setStartMode productCode = " + productCode + " ,startMode = " + startMode);
        AppPrefs.putPrefApp(startModeKey + productCode, startMode);
    }

    public static int getStartMode(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return -1;
        }
        return AppPrefs.getPref(startModeKey + productCode, -1);
    }

    public static String getDeskBg(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return "";
        }
        return AppPrefs.getPref(deskBgKey + productCode, "");
    }

    public static void setDeskBg(String productCode, String desckBg) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp(deskBgKey + productCode, desckBg);
    }

    /**
     * Linear scan over the decrypted account list that returns the first entry with a matching
     * gcode, or null when there is no list or no match.
     */
    public static GameAccountInfo findGameAccountByCode(Context context, int gcode) {
        List<GameAccountInfo> gameServiceLIst = getGameAccountInfos(context);
        if (gameServiceLIst == null) return null;
        for (GameAccountInfo gameAccount : gameServiceLIst) {
            if (gameAccount.getGcode() == gcode) {
                return gameAccount;
            }
        }
        return null;
    }

    public static void setSteamArgs(String productCode, String steamArgs, String gameSteamArgs) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp(steamArgsKey + productCode, steamArgs);
        AppPrefs.putPrefApp(gameSteamArgsKey + productCode, gameSteamArgs);
    }

    /**
     * Returns null for an empty product code but an empty string when the product has no stored
     * value, so callers can see either.
     */
    public static String getSteamArgs(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return null;
        }
        return AppPrefs.getPref(steamArgsKey + productCode, "");
    }

    public static String getGameSteamArgs(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return null;
        }
        return AppPrefs.getPref(gameSteamArgsKey + productCode, "");
    }

    /**
     * Out-of-range positions append: with 3 stored entries, position 5 or -1 adds at index 3,
     * while position 1 inserts at index 1 and shifts later entries down. The full list is then
     * encrypted and saved again.
     */
    public static void addGameAccountInfo(Context context, @NonNull GameAccountInfo gameAccountInfo, int position) {
        List<GameAccountInfo> gameAccountInfos = GameAccountStore.getGameAccountInfos(context);
        if (gameAccountInfos == null) {
            gameAccountInfos = new ArrayList<>();
        }
        if (gameAccountInfos.size() <= position || position < 0) {
            gameAccountInfos.add(gameAccountInfo);
        } else {
            gameAccountInfos.add(position, gameAccountInfo);
        }
        saveGameAccountInfos(context, gameAccountInfos);
    }

    /**
     * The object is stored through AppPrefs.saveGameAccount under accountAssistantKey plus the
     * code, and getAccountAssistantInfo reads the same key.
     */
    public static void setAccountAssistantInfo(String productCode, GameAccountInfo gameAccountInfo) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.saveGameAccount(accountAssistantKey + productCode, gameAccountInfo);
    }

    public static GameAccountInfo getAccountAssistantInfo(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return null;
        }
        return AppPrefs.getGameAccount(accountAssistantKey + productCode);
    }

    public static void setKeyboard(String productCode, String keyboard) {
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        AppPrefs.putPrefApp(keyboardKey + productCode, keyboard);
    }

    public static String getKeyboardKeys(String productCode) {
        if (TextUtils.isEmpty(productCode)) {
            return "";
        }
        return AppPrefs.getPref(keyboardKey + productCode, "");
    }

    /**
     * Copies launch and display fields from cur into origin in place and returns origin itself,
     * not a copy; when either argument is null, origin comes back untouched. Image URLs are
     * replaced only when cur has a non-empty value, so an update without images keeps the old
     * ones.
     */
    public static GameAccountInfo copyGameFields(GameAccountInfo origin, GameAccountInfo cur, boolean needCopyAccount){
        if (origin != null && cur != null){
            origin.setStartflag(cur.getStartflag());
            origin.setGamename(cur.getGamename());
            origin.setGexec(cur.getGexec());
            origin.setPreexec(cur.getPreexec());
            origin.setgWinTitle(cur.getgWinTitle());
            origin.setgWinClass(cur.getgWinClass());
            origin.setKeyboard(cur.getKeyboard());
            origin.setUpdateversion(cur.getUpdateversion());
            origin.setProcessname(cur.getProcessname());
            origin.setStartmode(cur.getStartmode());
            origin.setForcePointMode(cur.getForcePointMode());
            origin.setIs_region(cur.getIs_region());
            origin.setExtra(cur.getExtra());
            origin.setIs_archives(cur.getIs_archives());
            origin.setApp_key(cur.getApp_key());
            origin.setKeyboard_txt(cur.getKeyboard_txt());
            origin.setGame_postfix(origin.getGame_postfix());
            if (!TextUtils.isEmpty(cur.getImgbg())){
                origin.setImgbg(cur.getImgbg());
            }
            if (!TextUtils.isEmpty(cur.getImgicon())){
                origin.setImgicon(cur.getImgicon());
            }
            // Credentials are copied only when needCopyAccount is set and origin is not official;
            // within this class only updateMatchingGames passes true.
            if (!origin.isOffical()){ //官服不复制
                if (needCopyAccount) {
                    origin.setGaccount(cur.getGaccount());
                    origin.setGpasswd(cur.getGpasswd());
                }
            }
        }
        return origin;
    }

    /**
     * Overwrites the game definition in account with values from configAccount, including gcode
     * and name, and returns the same object. Unlike copyGameFields, the images are replaced even
     * when they are empty, and start mode and credentials are not touched.
     */
    public static GameAccountInfo applyConfigAccount(GameAccountInfo account, GameConfigAccount configAccount) {
        if (account != null && configAccount != null) {
            account.setGcode(configAccount.getGame_code());
            account.setStartflag(configAccount.getS_mark());
            account.setGamename(configAccount.getGame_name());
            account.setGexec(configAccount.getGame_exec());
            account.setPreexec(configAccount.getG_exec_pre());
            account.setgWinTitle(configAccount.getG_window_title());
            account.setgWinClass(configAccount.getG_window_class());
            account.setKeyboard(configAccount.getKey_id());
            account.setUpdateversion(configAccount.getVersion());
            account.setProcessname(configAccount.getProcess_name());
            account.setImgbg(configAccount.getGame_bg());
            account.setImgicon(configAccount.getGame_icon());
            account.setIs_region(configAccount.getIs_region());
            account.setIs_archives(configAccount.getIs_archive());
            account.setApp_key(configAccount.getApp_key());
            // The config holds keyboard_txt as a list, which ParseUtils.listToString turns into
            // the single string that GameAccountInfo stores.
            account.setKeyboard_txt(ParseUtils.listToString(configAccount.getKeyboard_txt()));
            account.setGame_postfix(account.getGame_postfix());
        }
        return account;
    }

    /**
     * Identical to applyConfigAccount, except that the game name already in account is kept.
     */
    public static GameAccountInfo applyConfigAccountWithoutName(GameAccountInfo account, GameConfigAccount configAccount) {
        if (account != null && configAccount != null) {
            account.setGcode(configAccount.getGame_code());
            account.setStartflag(configAccount.getS_mark());
            account.setGexec(configAccount.getGame_exec());
            account.setPreexec(configAccount.getG_exec_pre());
            account.setgWinTitle(configAccount.getG_window_title());
            account.setgWinClass(configAccount.getG_window_class());
            account.setKeyboard(configAccount.getKey_id());
            account.setUpdateversion(configAccount.getVersion());
            account.setProcessname(configAccount.getProcess_name());
            account.setImgbg(configAccount.getGame_bg());
            account.setImgicon(configAccount.getGame_icon());
            account.setIs_region(configAccount.getIs_region());
            account.setIs_archives(configAccount.getIs_archive());
            account.setApp_key(configAccount.getApp_key());
            account.setKeyboard_txt(ParseUtils.listToString(configAccount.getKeyboard_txt()));
            account.setGame_postfix(account.getGame_postfix());
        }
        return account;
    }

    /**
     * True only when the stored state string is exactly "1"; an empty code reads as "0" and gives
     * false.
     */
    public static boolean isSteamDeck(String productCode) {
        return GameAccountStore.getSteamDeckState(productCode).equals("1");
    }

    public static boolean isSupported(String productCode) {
        return true;
    }

    /**
     * Compares dot-separated versions part by part and pads the shorter one with "0": "1.10"
     * against "1.9" is positive because 10 > 9, and "1.2" against "1.2.0" is 0. A pair of parts
     * that are not both all digits falls back to String.compareTo, so "1.a" against "1.b" is
     * negative. BigInteger stops very long numeric parts from overflowing. Only the sign of the
     * result matters, and both arguments must be non-null.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Updates origin from cur and writes it back under productCode when the gcodes match. It also
     * does so for any gcode when origin is a platform entry with start mode 2, 4, 5 or 8. The
     * return value says whether anything was written, so the caller can stop.
     */
    private static boolean updateGameIfMatch(GameAccountInfo origin, GameAccountInfo cur, String productCode, boolean needAccount){
        if (origin != null && cur != null) {
            if (origin.getGcode() == cur.getGcode()) {
                copyGameFields(origin, cur, needAccount);
                GameAccountStore.putSelectedGameService(AppInfo.getContext(), productCode, origin);
                return true;
            } else if ((origin.getStartmode() == 2 && origin.isPlatform())
                    || (origin.getStartmode() == 8 && origin.isPlatform())
                    || (origin.getStartmode() == 4 && origin.isPlatform())
                    || (origin.getStartmode() == 5 && origin.isPlatform())) {

                copyGameFields(origin, cur, needAccount);
                GameAccountStore.putSelectedGameService(AppInfo.getContext(), productCode, origin);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies cur, including credentials, to the first matching selected service and then stops.
     * HashMap iteration order is unspecified, so when several entries match, which one is updated
     * is not fixed. The write inside updateGameIfMatch reloads the map from preferences, so the
     * local map being iterated is not changed during the loop.
     */
    public static void updateMatchingGames(Context context, GameAccountInfo cur){
        HashMap<String, GameAccountInfo> selectedServices = GameAccountStore.getSelectedGameServices(context);
        if (selectedServices == null || cur == null) return;
        for (Map.Entry<String, GameAccountInfo> entry :
                selectedServices.entrySet()) {
            GameAccountInfo origin = entry.getValue();
            if (updateGameIfMatch(origin, cur, entry.getKey(), true)){
                break;
            }
        }
    }

    /**
     * Works in two separate steps: first the selected service for productCode, then the first list
     * entry with the same gcode. Each is updated only when its stored version is non-empty and
     * older than the version of latestGameAccount, and credentials are never copied. An incoming
     * account without a version changes nothing.
     */
    public static void updateGameConfig(GameAccountInfo latestGameAccount, String productCode) {
        if (latestGameAccount != null) {
            if (TextUtils.isEmpty(latestGameAccount.getUpdateversion())) {
                return;
            }
            GSLog.info("updateGameConfig gcode = " + latestGameAccount.getGcode()
                    + " ,updateversion = " + latestGameAccount.getUpdateversion());
            GameAccountInfo selectedGameService = GameAccountStore.getSelectedGameService(AppInfo.getContext(), productCode);
            // Versions are compared part by part, numerically where both parts are numbers: "1.2" is older than "1.3".
            // A stored service with no version is never updated.
            if (selectedGameService != null && selectedGameService.getGcode() == latestGameAccount.getGcode()
                    && !TextUtils.isEmpty(selectedGameService.getUpdateversion())
                    && compareVersion(selectedGameService.getUpdateversion(), latestGameAccount.getUpdateversion()) < 0) {
                copyGameFields(selectedGameService, latestGameAccount, false);
                GameAccountStore.putSelectedGameService(AppInfo.getContext(), productCode, selectedGameService);
            }
            // The list is saved only when an entry actually changed; the loop stops at the first
            // gcode match even if that entry was not older, so later entries with the same gcode
            // are left alone.
            List<GameAccountInfo> gameAccountInfos = GameAccountStore.getGameAccountInfos(AppInfo.getContext());
            if (!ListUtils.isEmpty(gameAccountInfos)) {
                for (int i = 0; i < gameAccountInfos.size(); i++) {
                    if (latestGameAccount.getGcode() == gameAccountInfos.get(i).getGcode()) {
                        if (!TextUtils.isEmpty(gameAccountInfos.get(i).getUpdateversion())
                                && compareVersion(gameAccountInfos.get(i).getUpdateversion(), latestGameAccount.getUpdateversion()) < 0) {
                            copyGameFields(gameAccountInfos.get(i), latestGameAccount, false);
                            GameAccountStore.saveGameAccountInfos(AppInfo.getContext(), gameAccountInfos);
                        }
                        break;
                    }
                }
            }
        }
    }
}
