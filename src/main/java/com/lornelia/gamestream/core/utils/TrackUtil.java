/*
 * Sends analytics events. Each public track method names one event and passes its arguments as
 * alternating key/value pairs to the private track, which builds a property map and hands it with
 * the event to DLAnalysisAgent. Two helpers instead build pipe-joined label strings that callers
 * pass on as values. Without a context, AppInfo's context is used, and when neither exists the
 * event is dropped silently.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.components.AppInfo;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 串流页面埋点: each method sends one event through {@link DLAnalysisAgent}; the event name is the
 * method's subject and the arguments go as properties.
 */
public class TrackUtil {

    /**
     * Keys are turned into strings and a null value is stored as an empty string: ("success",
     * true) becomes {success=true} and ("code", null) becomes {code=""}.
     */
    private static void track(Context context, String event, Object... keyValues) {
        Context ctx = context != null ? context : AppInfo.getContext();
        if (ctx == null) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        // Walks the pairs two at a time. With an odd number of arguments the last key has no value
        // and is skipped, and no arguments give an empty property map.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            properties.put(String.valueOf(keyValues[i]), value == null ? "" : value);
        }
        DLAnalysisAgent.getInstance().AnalysysTrack(ctx, event, properties);
    }

    /**
     * Overload for callers without a context; the fallback to AppInfo's context happens in the
     * three-argument track.
     */
    private static void track(String event, Object... keyValues) {
        track(null, event, keyValues);
    }

    /**
     * A null keyboard gives an empty name, so the property is still sent.
     */
    private static String keyboardName(KeyboardInfo info) {
        return info == null ? "" : info.getKey_name();
    }

    // ---- labels ----

    /** Keyboard type with its author, as one tracking label. */
    public static String getTrackKeyboardType(int keyboardType, String authorname) {
        // An empty or null author gives just the number: (2, "abc") becomes "2|abc", and (2, null)
        // becomes "2".
        return TextUtils.isEmpty(authorname) ? String.valueOf(keyboardType) : keyboardType + "|" + authorname;
    }

    /** A key of a keyboard as one tracking label: style, index and shown name. */
    public static String getTrackKeyName(int keyboardType, int keyStyle, int index, String name) {
        // Always four pipe-separated fields, with the name empty when null: (1, 3, 5, null)
        // becomes "1|3|5|".
        return keyboardType + "|" + keyStyle + "|" + index + "|" + (name == null ? "" : name);
    }

    // ---- control panel and settings ----

    public static void trackControlPannel(String code) {
        // Sends only the code; the three-argument overload below adds from and mode properties
        // under the same event name.
        track("control_pannel", "code", code);
    }

    public static void trackControlPannel(String from, String mode, String code) {
        track("control_pannel", "from", from, "mode", mode, "code", code);
    }

    public static void trackQuality(String quality) {
        track("quality", "quality", quality);
    }

    public static void trackNetModeTab(int netMode) {
        // The int net mode is stored as an Integer property, not as a string.
        track("net_mode_tab", "net_mode", netMode);
    }

    public static void trackMouseMode(String mode) {
        track("mouse_mode", "mode", mode);
    }

    public static void trackMouseModeGuide(boolean mouseMode) {
        // Booleans are stored as Boolean values; only null values are replaced with empty strings.
        track("mouse_mode_guide", "mouse_mode", mouseMode);
    }

    public static void trackTouchMode(boolean touchMode) {
        track("touch_mode", "enabled", touchMode);
    }

    public static void trackTouchOrMouse(boolean enabled) {
        track("touch_or_mouse", "enabled", enabled);
    }

    public static void trackTouchLR(boolean leftMouseMode) {
        track("touch_lr", "left", leftMouseMode);
    }

    public static void trackLrSwitch(boolean enabled) {
        track("lr_switch", "enabled", enabled);
    }

    public static void trackShock(boolean enabled) {
        track("shock", "enabled", enabled);
    }

    public static void trackFullScreen(boolean enabled) {
        track("full_screen", "enabled", enabled);
    }

    public static void trackMonitorEnable(boolean enabled) {
        track("monitor_enable", "enabled", enabled);
    }

    public static void trackVoiceOpen(boolean enabled) {
        track("voice_open", "enabled", enabled);
    }

    public static void trackAutoKeyboard(boolean enabled) {
        track("auto_keyboard", "enabled", enabled);
    }

    public static void trackLogout(String type) {
        track("logout", "type", type);
    }

    public static void trackTrans(String type) {
        track("transparency", "type", type);
    }

    public static void trackInputDetection(String type) {
        track("input_detection", "type", type);
    }

    // ---- session ----

    public static void doConnectAnalysis(boolean success) {
        // The success flag goes as a Boolean property of the connect event.
        track("connect", "success", success);
    }

    public static void trackAccelerateAction(String action, String productCode) {
        track("accelerate", "action", action, "product_code", productCode);
    }

    public static void tarckProductCodeReleaseKeyboardUpLoad(Context context, String productCode) {
        // The only event here with a caller-supplied context; a null one still falls back to
        // AppInfo's context.
        track(context, "release_keyboard_upload", "product_code", productCode);
    }

    public static void trackError(String module, String code, String msg) {
        track("error", "module", module, "code", code, "msg", msg);
    }

    public static void trackEntryPeriod(String type) {
        track("entry_period", "type", type);
    }

    public static void trackFreeFlowClick(String action, String serverIdcId, String cardName) {
        track("free_flow_click", "action", action, "idc_id", serverIdcId, "card", cardName);
    }

    public static void trackRadioAd(String triggerNumber, String adType, String title, GStreamApp app) {
        // A null app still sends the event, with an empty product code.
        track("radio_ad", "trigger", triggerNumber, "ad_type", adType, "title", title,
                "product_code", app == null ? "" : app.getProductCode());
    }

    public static void trackRadioAdLocal(String triggerNumber, String adType, String title, GStreamAppLocal app) {
        // Same radio_ad event and properties as trackRadioAd, taking the local app type instead.
        track("radio_ad", "trigger", triggerNumber, "ad_type", adType, "title", title,
                "product_code", app == null ? "" : app.getProductCode());
    }

    // ---- game teaching ----

    public static void trackClickGameTeachGuide() {
        // Sends the event with no properties.
        track("game_teach_guide");
    }

    public static void trackClickGameTeachAction(String action) {
        track("game_teach_action", "action", action);
    }

    // ---- keyboards ----

    public static void trackKeyboardTitle(String code) {
        track("keyboard_title", "code", code);
    }

    public static void trackKeyboardEvent(String eventCode) {
        track("keyboard_event", "code", eventCode);
    }

    public static void trackKeyboardTxt(int key) {
        // The key is sent as an Integer property.
        track("keyboard_txt", "key", key);
    }

    public static void trackWordKeyboardOpenType(String openType) {
        track("word_keyboard_open", "type", openType);
    }

    public static void trackUseKeyboard(String keyboardType, String keyName, String openFrom,
                                        KeyboardInfo keyboardInfo, KeysInfo keysInfo) {
        // The key id comes from keyboardInfo and is sent as a string, empty when keyboardInfo is
        // null.
        track("use_keyboard", "keyboard_type", keyboardType, "key_name", keyName, "open_from", openFrom,
                "key_id", keyboardInfo == null ? "" : String.valueOf(keyboardInfo.getKey_id()));
    }

    public static void trackSettingDiyKeyboard(String keyboardType, String keyName, String action, String key) {
        track("setting_diy_keyboard", "keyboard_type", keyboardType, "key_name", keyName, "action", action, "key", key);
    }

    public static void tranceEditKeyboardAction(KeyboardInfo keyboardInfo, String action) {
        track("edit_keyboard", "key_name", keyboardName(keyboardInfo), "action", action);
    }

    public static void tranceCombinationEdit(int keyboardType, KeyboardInfo keyboardInfo, int action, String value) {
        // keyboardType and action go as Integer values; the keyboard's name is empty when
        // keyboardInfo is null.
        track("combination_edit", "keyboard_type", keyboardType, "key_name", keyboardName(keyboardInfo),
                "action", action, "value", value);
    }

    public static void tranceSkillCircleEdit(int keyboardType, KeyboardInfo keyboardInfo, int action, String value) {
        // Same property layout as the combination edit event, under the skill_circle_edit name.
        track("skill_circle_edit", "keyboard_type", keyboardType, "key_name", keyboardName(keyboardInfo),
                "action", action, "value", value);
    }

    public static void tranceVkeyboardPage(String page, String action) {
        track("vkeyboard_page", "page", page, "action", action);
    }
}
