/*
 * Provides one shared preference controller for this package: a lazily created singleton that
 * extends the base SPController from com.lornelia.base.io.data, adds an init flag, and declares
 * the key names and option codes that callers use with it. Callers get the instance through
 * getInstance and call init with a Context; isInit reports true only after that call has returned.
 * Every other accessor forwards unchanged to the base class, so reads, writes and defaults all
 * happen there. The nested id class adds key strings on top of the inherited key set, so one class
 * name reaches both.
 */
package com.lornelia.base.db;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 单例控制SharePreference访问
 */
public class SPController extends com.lornelia.base.io.data.SPController {
    /**
     * A two-value code, 1 for default and 0 for low; nothing in this class reads it, so its
     * meaning comes from whatever code stores or compares it.
     */
    public static final int NET_MODE_DEFAULT = 1;
    public static final int NET_MODE_LOW = 0;
    /**
     * Three-way H.265 code: 0 selects automatically, 1 forces it off and -1 forces it on. The off
     * constant's name ends in the digit zero ("0FF"), not the letter O, so search for it by that
     * spelling.
     */
    public static final int AUTOSELCET_H265 = 0;
    public static final int FORCE_H265_0FF = 1;
    public static final int FORCE_H265_ON = -1;
    public static final int DEFAULT_MOUSE_SPEED_INDEX = 5;//默认鼠标速度档位
    /**
     * Quality flags run from 0 (low) to 4 (auto) with no gaps, which matches QUALITY_TOTAL_GEAR =
     * 5, so a table indexed by flag needs five slots. The misspelled prefixes QUAILTIY_ and
     * QUALITTY_ are the real names.
     */
    public static final int QUAILTIY_FLAG_LOW = 0;
    public static final int QUALITTY_FLAG_NORMAL = 1;
    public static final int QUALITY_FLAG_HIGH = 2;
    public static final int QUALITY_FLAG_ULTRA_CLEAR = 3;
    public static final int QUALITY_FLAG_AUTO = 4;
    public static final int QUALITY_TOTAL_GEAR = 5;//质量总共5档

    /**
     * Set to true only after super.init returns normally, so an exception from the base init
     * leaves it false. Nothing resets it, so once true it stays true for the shared instance.
     */
    private boolean isInit = false;

    /**
     * Private, so the holder's instance is the only one and there is a single isInit flag.
     */
    private SPController() {
    }

    /**
     * The JVM creates the instance on the first call, when SPControllerHoder is first loaded, and
     * class initialization runs that creation once even if several threads call at the same time.
     */
    public static SPController getInstance() {
        return SPControllerHoder.INSTANCE;
    }

    /**
     * Runs the base setup first and sets the flag afterward, so isInit never reports true while
     * the base init is still running or after it has thrown. A repeated call reruns the base init,
     * and the flag stays true.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * This override and each one below it, up to loadGameConfig, passes the same arguments to the
     * base method and returns its result unchanged. To change behavior for this controller only,
     * edit these bodies; editing the base class also affects anything else that extends it.
     */
    @Override
    public void validInit() {
        super.validInit();
    }

    @Override
    public int getResolutionAndFpsPosition() {
        return super.getResolutionAndFpsPosition();
    }

    /**
     * Declared void despite its get prefix, so callers get no value back from this call.
     */
    @Override
    public void getResolutionAndFps() {
        super.getResolutionAndFps();
    }

    @Override
    public int getVideoFormatPosition() {
        return super.getVideoFormatPosition();
    }

    @Override
    public int getVideoFormat() {
        return super.getVideoFormat();
    }

    /**
     * The quality code is passed on without a range check here; the QUALITY_ flags above are the
     * codes this class declares.
     */
    @Override
    public void setQuality(int quality) {
        super.setQuality(quality);
    }

    @Override
    public int getBitrate() {
        return super.getBitrate();
    }

    @Override
    public boolean getDefaultSmallMode(@NonNull Context context) {
        return super.getDefaultSmallMode(context);
    }

    @Override
    public int getDefaultBitrate() {
        return super.getDefaultBitrate();
    }

    @Override
    public int getBitrateGrade() {
        return super.getBitrateGrade();
    }

    /**
     * Both the Context and the progress value reach the base method untouched, so any range
     * handling for the progress value and the text of the returned tip come from the base class.
     */
    @Override
    public String getBitrateGradeStrTip(@NonNull Context context, int mBitrateProgersss) {
        return super.getBitrateGradeStrTip(context, mBitrateProgersss);
    }

    /**
     * Takes a gear index, with DEFAULT_MOUSE_SPEED_INDEX as this class's default gear, while
     * getMouseSpeed returns a float; the base class maps gears to speeds.
     */
    @Override
    public void setMouseSpeed(int speedGear) {
        super.setMouseSpeed(speedGear);
    }

    @Override
    public float getMouseSpeed() {
        return super.getMouseSpeed();
    }

    @Override
    public void loadGameConfig() {
        super.loadGameConfig();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, not when
     * SPController itself loads, which gives lazy, thread-safe creation without locks.
     */
    private static final class SPControllerHoder {
        private static final SPController INSTANCE = new SPController();
    }

    /**
     * Extends the base key class, so SPController.id reaches both the inherited keys and these; a
     * constant here with the same name as an inherited one hides it. Each value is the literal
     * preference key, so a constant can be renamed freely, but changing its string stops reads of
     * data already saved under the old string.
     */
    public static class id extends com.lornelia.base.io.data.SPController.id {

        public static final String KEY_FIRST_INSTALL = "key_first_install";
        public static final String KEY_SMALL_ICONS = "key_small_icons";
        /**
         * The stored string is upper case and has no _G suffix, unlike the constant name; lookups
         * match the exact string.
         */
        public static final String KEY_FLOATING_IMG_URL_G = "KEY_FLOATING_IMG_URL";

        public static final String KEY_IS_LIVE_BROADCAST = "key_is_live_broadcast";

        public static final String KEY_FINGERPRINT = "key_fingerprint";
        /**
         * The stored string is "key_is_sdk" and has no "games" in it.
         */
        public static final String KEY_IS_GAMES_SDK = "key_is_sdk";
        public static final String KEY_IS_GAME_ZSWK = "key_is_zswk";
        public static final String KEY_NET_MODE = "key_net_mode";//网络模式
        public static final String KEY_LAST_FIXED_SERVICE_TIME = "key_last_fixed_service_time";//上次修复服务时间
        public static final String KEY_RESTART_COUNT = "key_restart_count";//修复服务重启次数
        public static final String KEY_LAST_RESTART_TIME = "key_last_restart_time";
        public static final String KEY_AUTO_REPAIR_TIME = "key_auto_repair_time";
        public static final String KEY_MOUSE_TOUCH_SCREEN_X = "key_mouse_touch_screen_x";
        public static final String KEY_MOUSE_TOUCH_SCREEN_Y = "key_mouse_touch_screen_y";
        public static final String KEY_GL_RENDERER = "key_gl_renderer";//GL_RENDERER的值
        public static final String KEY_DEVICE_TYPE_TV = "key_device_type_tv";//是否是电视模式
        public static final String KEY_SENSOR_MODE = "key_sensor_mode";//是否开启重力感应
        /**
         * The stored string reads "reel" where the name reads REAL; SPControllerLocal.id uses the
         * same string.
         */
        public static final String KEY_ENABEL_REAL_TIME_MONITORING = "key_enabel_reel_time_monitoring";// 延迟实时监测
        public static final String KEY_IS_SKILL_UPLOAD = "key_is_skill_upload";//技能是否重新上报
        public static final String KEY_IS_COMBO_UPLOAD = "key_is_combo_upload";//连招是否重新上报
        public static final String KEY_IS_COMBINATION_UPLOAD = "key_is_combination_upload";//组合是否重新上报
        public static final String KEY_IS_SWITCH_UPLOAD = "key_is_switch_upload";//switch键位是否重新上报
        public static final String KEY_GUIDE_SUSPENSION_BALL_VIEW = "key_guide_suspension_ball_view";//新手指引 悬浮球
        public static final String KEY_COMBINATION_GUIDE = "key_combination_guide";//组合新手指引
        public static final String KEY_SKILL_CIRCLE_GUIDE = "key_skill_circle_guide";//技能圈新手指引
        /**
         * 键盘手柄设备
         */
        public static final String KEY_KEYBOARD = "key_keyboard";//键盘
        public static final String KEY_AUTO_OPEN_DEFAULT_KEYBOARD_COUNT="key_auto_open_default_keyboard_count";//自动打开自定义虚拟键盘次数
        /**
         * 游戏相关1
         */
        public static final String KEY_WATCH_MODE = "key_watch_mode";//是否开启旁观模式
        public static final String KEY_VIBRATE = "key_vibrate";//模拟手柄-手机振动
        /**
         * The stored string has a double underscore and no separator between "internal" and
         * "recharge".
         */
        public static final String KEY_WHETHER_INTERNAL_RECHARGE = "key_whether__internalrecharge";//是否内购充值
        public static final String KEY_SDK_PAYMENT_CURRENCY = "key_sdk_payment_currency";//SDK支付货币单位持久化区分使用SDK支付还是使用支付宝和微信
        public static final String KEY_SDK_PAYMENT_CONVERSION_RATIO = "key_sdk_payment_conversion_ratio";//SDK支付货币换算比例
        public static final String KEY_PLAY_ALARM = "key_play_alarm";//设置是否开启云游戏提示音
        public static final String KEY_LEFT_MOUSE_MODE_TOAST_NUM = "key_left_mouse_mode_toast_num";//左手模式常驻Toast提示次数
        /**
         * 游戏相关2
         */
        public static final String KEY_SETTING_MENU_MOUSE_MODE_INDEX = "key_setting_menu_mouse_mode_index";//悬浮球设置菜单右侧弹框中 模拟鼠标的索引
        public static final String KEY_LEFT_SENSITIVITY_LEVEL = "key_left_sensitivity_level";//左侧灵敏度档位
        public static final String KEY_RIGHT_SENSITIVITY_LEVEL = "key_right_sensitivity_level";//右侧灵敏度档位
        /**
         * 实况相关
         */
        public static final String KEY_DEFUALT_INPUT_PORT = "key_default_input_port";
        public static final String KEY_DEFAULT_INPUT_IP_ADDRESS = "key_default_input_ip_address";
        public static final String KEY_LIVE_FLOAT_POSITON_X = "key_live_float_positon_x";
        public static final String KEY_LIVE_FLOAT_POSITON_Y = "key_live_float_positon_y";
        public static final String KEY_IS_STEAM_DECK = "key_is_steam_deck";
        public static final String KEY_STORAGE_PERMISSION_TIPS_SHOW = "key_storage_permission_tips_show";
        public static final String KEY_AUDIO_PERMISSION_TIPS_SHOW = "key_audio_permission_tips_show";

        //上次进入同桌约玩房间信息，流转使用
        public static final String KEY_LAST_CONN_FLOW_DESKTOP_ADDRESS = "key_last_conn_flow_desktop_address";

        public static final String KEY_LIVE_PROTOCAL_AGREE = "key_live_protocal_agree";
        /**
         * The stored string is spelled "wrodkeyboard".
         */
        public static final String KEY_ENABLE_AUTO_WORDKEYBOARD = "key_enable_auto_wrodkeyboard";
        /**
         * Its string "key_enable_vibrate" differs from KEY_VIBRATE's "key_vibrate", so the two
         * flags are stored and read separately.
         */
        public static final String KEY_ENABLE_VIBRATEABLE = "key_enable_vibrate";
        //单次启动时是否继续工作
        public static final String KEY_TOUCH_LR_IS_OPEN = "key_touch_lr_is_open";

        public static final String KEY_IS_NETBOOM = "key_is_netboom";

        //初次进入云游戏显示引导控制key
        public static final String KEY_FIRST_SHOW_GAMESTREAM_GUIDE_DIALOG = "key_first_show_gamestream_guide_dialog";
        //初次进入云游戏显示悬浮球引导控制key
        public static final String KEY_HELPER_SHOW_SHINE = "key_helper_show_shine";
        //网速控件显示引导
        public static final String KEY_NETWORK_SPEED_SHOW_SHINE = "key_network_speed_show_shine";

        //是否是第一次编辑游戏键盘
        public static final String KEY_IS_FIRST_EDIT_GKEYBOARD = "key_is_first_edit_gkeyboard";
        public static final String KEY_IS_FIRST_USE_GKEYBOARD = "key_is_first_use_gkeyboard";
        //支持吐司提示切换或者隐藏输入法
        public static final String KEY_NEED_SHOW_TIP_INPUT_METHOD = "key_need_show_tip_input_method";
        //不再提示使用虚拟键盘键盘
        public static final String KEY_IS_WORDKEYBOARD_NOT_NOTIFY = "key_is_wordkeyboard_not_notify";
        public static final String KEY_VIRTUAL_KEYBOARD_MAIN_GUIDE_SHOW = "key_virtual_keyboard_main_guide_show";
        public static final String KEY_LIVE_FLOAT_IS_LOCKED = "key_live_float_is_locked";
        public static final String KEY_TEXT_KEYBOARD_ALPHA = "key_text_keyboard_alpha";
        public static final String KEY_LIVE_FLOAT_ALPHA_DEGREE = "key_live_float_alpha_degree";
        public static final String KEY_NETWORK_SPEEDVIEW_POSITION_X = "key_network_speedview_position_x";
        public static final String KEY_NETWORK_SPEEDVIEW_POSITION_Y = "key_network_speedview_position_y";
        public static final String KEY_TRANS_NUM = "key_trans_num";
        public static final String KEY_LIVE_FLOAT_MENU_UNFOLD = "key_live_float_menu_unfold";
        public static final String KEY_FLOATMENU_HOMEPAGE_ITEMS = "key_floatmenu_homepage_items";
        //是否鼠标左击判定
        public static final String KEY_IS_LEFT_MOUSE_MODE = "key_is_left_mouse_mode";
        //当天不再提示流量消耗开关
        public static final String KEY_IS_PHONETRAFFIC_NOT_NOTIFY_TODAY = "key_is_phonetraffic_not_notify_today";
        //当天不再提示流量消耗日期
        public static final String KEY_PHONETRAFFIC_NOT_NOTIFY_TIME = "key_phonetraffic_not_notify_time";

        /**
         * 是否允许录音
         */
        public static final String KEY_ENABLE_AUDIO_RECORD = "key_enable_audio_record";
    }
}
