/*
 * Collects the string names used for UI events, their result keywords, action verbs and request
 * parameters, plus a few int levels and states. Below these sit mutable static fields shared by
 * the stream screen and the virtual keyboard. The final String and int fields are compile-time
 * constants, which the compiler copies into every class that uses them, so changing a value means
 * rebuilding those classes. The non-final fields have no owner and no reset: any class may write
 * them, and each value stays for the life of the process until some code assigns it again.
 */
package com.lornelia.gamestream.core.constant;

public class UiEventKeys {
    public static final String RK_TAG = "TLY_rk";


    public static final String SERVICE_LOGOUT = "service_logout";

    public static final String ERROR = "error";
    public static final String TRIGGER_NUMBER = "trigger_numbe";//触发次数
    public static final String TAB_CE_BUTTON = "tab_CE_button";//CE键
    public static final String CONTROL_BANNER = "control_banner";//控制面板上banner
    public static final String CONTROL_GUIDANCE = "control_guidance";//控制面板上新手引导
    public static final String CONTROL_PANEL_MOUSE_SPEED = "control_panel_mouse_speed";//鼠标移动速度
    public static final String CONTROL_PANEL_FULL_SCREEN = "control_panel_full_screen";//画面全屏
    public static final String CONTROL_PANEL_TIMED_SHUTDOWN = "control_panel_timed_shutdown";//定时关机
    public static final String CONTROL_PANEL_TOUCH_LR = "control_panel_touch_LR";//触屏左右互换
    public static final String CONTROL_PANEL_TOUCH_MOUSE = "control_panel_touch_mouse";//切换触屏/鼠标模式
    /**
     * Holds the same text as CONTROL_PANEL_TOUCH_MOUSE. Both literals are interned, so even ==
     * between the two constants is true, and a receiver cannot tell which one was sent.
     */
    public static final String CONTROL_PANEL_TOUCH_MOUSE_ALT = "control_panel_touch_mouse";
    public static final String CONTROL_PANEL_SHOCK = "control_panel_shock";//设置震动方式
    public static final String CONTROL_PANEL_SHOCK_ACTION = "control_panel_shock_action";//设置震动动作
    public static final String CONTROL_PANEL_VOICE = "control_panel_voice";//声音设置
    public static final String CONTROL_PANEL_QUALITY = "control_panel_quality";//画质
    /**
     * Each *_RESULT key is its request key plus the suffix _result, so control_panel_full_screen
     * becomes control_panel_full_screen_result. They are separate literals, so renaming a request
     * key leaves its result key unchanged.
     */
    public static final String CONTROL_PANEL_TOUCH_MOUSE_RESULT = "control_panel_touch_mouse_result";//控制面板结果关键词
    public static final String CONTROL_PANEL_FULL_SCREEN_RESULT = "control_panel_full_screen_result";//控制面板结果关键词
    public static final String CONTROL_PANEL_QUALITY_RESULT = "control_panel_quality_result";//控制面板结果关键词
    public static final String SELECTION_TOUCH_MOUSE = "selection_touch_mouse";//触屏/鼠标模式选择
    public static final String SELECTION_TOUCH_MOUSE_RESULT = "selection_touch_mouse_result";//触屏/鼠标模式选择结果关键词
    public static final String GAME_LOGIN_ASSISTANT = "game_login_assistant";//游戏登录助手
    /**
     * Same text as ConstantData.KEY_GAME_LOGIN_ASSISTANT_RESULT, so a value sent under either
     * constant matches the other.
     */
    public static final String GAME_LOGIN_ASSISTANT_RESULT = "game_login_assistant_result";//游戏登录助手结果关键词
    public static final String SETTING_TIMED_SHUTDOWN = "setting_timed_shutdown";//定时关机
    public static final String SETTING_DIYKEYBOARD_RESULT = "setting_diykeyboard_result";//自定义键盘结果关键词
    /**
     * Same text as SETTING_DIYKEYBOARD_RESULT, like the other _ALT constants here.
     */
    public static final String SETTING_DIYKEYBOARD_RESULT_ALT = "setting_diykeyboard_result";
    public static final String REAL_TIME_MONITORING = "real_time_monitoring";//实时监测
    public static final String REAL_TIME_MONITORING_ACTION = "real_time_monitoring_action";
    public static final String CE_EVENT_POSITION = "CE_event_position";//CE键按钮位置
    /**
     * The six LJ codes are zero-padded to two digits, so as strings they sort in numeric order.
     */
    public static final String LJ_CODE_01 = "LJ_01";
    public static final String LJ_CODE_02 = "LJ_02";
    public static final String LJ_CODE_03 = "LJ_03";
    public static final String LJ_CODE_04 = "LJ_04";
    public static final String LJ_CODE_05 = "LJ_05";
    public static final String LJ_CODE_06 = "LJ_06";
    /**
     * This is a String, not an int: compare it with equals, and parse it before any numeric
     * comparison.
     */
    public static final String CODE_1001 = "1001";
    public static final String INPUT_METHOD_DETECTION = "Input_method_detection";//输入法检测
    /**
     * These have no initializer, so both start null, unlike the identity strings below that start
     * empty. Check for null before calling methods on them.
     */
    public static String SAVED_TEXT;
    public static String EXTRA_TEXT;
    public static boolean IS_SELECTED = false;
    public static boolean IS_CHECKED = false;
    public static boolean IS_MARKED = false;
    public static boolean IS_HANDLED = false;
    /**
     * Unlike the flags around it, this starts true, as does IS_SHARE_TOP_BAR.
     */
    public static boolean IS_SHOW_SCREEN_OFF = true;//判断是否弹出息屏
    public static boolean IS_TRIGGERED = false;
    public static boolean IS_SWITCHED = false;
    public static boolean IS_SHARE_TOP_BAR = true;//是否为分享弹出topBar
    public static int COUNTER = 0;
    public static int CURRENT_MODE = 0;
    /**
     * This is INPUT_METHOD_DETECTION's text with zswk_ put in front, so the two are distinct keys.
     */
    public static final String ZSWK_INPUT_METHOD_DETECTION = "zswk_Input_method_detection";
    /**
     * The levels run from 1 to 3 with no 0, so an int field left at its default of 0 matches none
     * of them.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final String CONNECT_REPAIR = "connect_repair";
    public static final String CONNECT_REPAIR_RESULT = "connect_repair_result";
    /**
     * Same text as CONNECT_REPAIR_RESULT.
     */
    public static final String CONNECT_REPAIR_RESULT_ALT = "connect_repair_result";
    public static final String NET_GUIDANCE_TIPS = "net_guidance_tips";
    public static final String CONTROL_PANEL_HELP = "control_panel_help";//控制面板帮助
    public static final String CONTROL_PANEL_GYRO = "control_panel_gyro";//陀螺仪
    public static final String CONTROL_PANEL_GYRO_SENSITIVITY = "control_panel_gyro_sensitivity";//陀螺仪灵敏度
    public static final String CONTROL_PANEL_DIYSORT = "control_panel_diysort";//自定义排序
    public static final String CONTROL_PANEL_POPUP_TEXT = "control_panel_popup_text";
    public static final String CONTROL_PANEL_EVENT = "control_panel_event";
    public static final String CONTROL_PANEL_EVENT_NEW = "control_panel_event_new";
    public static final String CONTROL_PANEL_EVENT_POSITION = "control_panel_event_position";
    public static final String ALTER_STRING = "alter_string";

    public static final String APPLICATION_ERROR = "application_error";
    public static final String PARTNER_CODE = "partner_code";
    public static final String AD_TYPE = "ad_type";
    public static final String END_STATISTICS_DIYKEYBOARD = "end_statistics_diykeyboard";
    public static final String APP_VERSION = "app_version";//app版本号
    public static final String APP_KEY = "appkey";
    public static final String CHANNEL = "channel";
    public static final String MEMBERSHIP_LEVEL = "membershiplevel";
    public static final String CONTROL_TRANSPARENCY = "control_transparency";//虚拟键盘透明度
    /**
     * Not final, so unlike its neighbours it is not inlined: classes read its current value, and
     * any class can change the default at runtime.
     */
    public static int DEFAULT_ALPHA = 128;//默认虚拟键盘透明度
    /**
     * Enabled is 1 and disabled is 0, so an int field left at its Java default reads as disabled.
     */
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 0;
    /**
     * 500 ms, i.e. half a second.
     */
    public static final int TIMEOUT_MS = 500;

    /**
     * Every value in this block starts with virturl_keyboard_. Receivers compare the text, not the
     * constant name, so each value must stay exactly as written.
     */
    public static final String VIRTUAL_KEYBOARD_SEARCH = "virturl_keyboard_search";//搜索
    public static final String VIRTUAL_KEYBOARD_TXT = "virturl_keyboard_txt";
    public static final String VIRTUAL_KEYBOARD_CREATE = "virturl_keyboard_create";//创建
    public static final String VIRTUAL_KEYBOARD_EVENT = "virturl_keyboard_event";//按键点击
    public static final String VIRTUAL_KEYBOARD_EVENT_POSITION = "virturl_keyboard_event_position";//按键区域
    public static final String VIRTUAL_KEYBOARD_OPEN_TYPE = "virturl_keyboard_opentype";//开启自定义键盘入口
    public static final String VIRTUAL_KEYBOARD_LIST_SELECTION = "virturl_keyboard_list_selection";//列表选择
    public static final String VIRTUAL_KEYBOARD_LIST_DEL = "virturl_keyboard_list_del";//列表删除该项
    public static final String VIRTUAL_KEYBOARD_SOMATOSENSORY = "virturl_keyboard_somatosensory";//体感
    public static final String VIRTUAL_KEYBOARD_EDIT = "virturl_keyboard_edit";//编辑
    public static final String VIRTUAL_KEYBOARD_EDIT_COMBO = "virturl_keyboard_edit_combo";//编辑组合
    public static final String VIRTUAL_KEYBOARD_EDIT_SKILL = "virturl_keyboard_edit_skill";//编辑技能
    public static final String VIRTUAL_KEYBOARD_TRANSPARENCY = "virturl_keyboard_transparency";//虚拟键盘透明度
    public static final String VIRTUAL_KEYBOARD_USE = "virturl_keyboard_use";//使用此键盘
    public static final String VIRTUAL_KEYBOARD_FUNCTION = "virturl_keyboard_function";//操作按钮
    public static final String VIRTUAL_KEYBOARD_FUNCTION_ACTION = "virturl_keyboard_function_action";//操作按钮
    public static final String VIRTUAL_KEYBOARD_PAGE_LAYOUT = "virturl_keyboard_page_layout";//页面布局
    /**
     * Same text as ACTION_ADD below.
     */
    public static final String ACTION_ADD_ITEM = "add";

    /**
     * A relative path with a query string and no scheme or host, so it only forms a request once
     * joined to a base address.
     */
    public static final String ALIPAY_ADD_MONEY_URL = "alipay.php?mod=addmoney";
    public static final String WEBSITE_URL = "https://www.brandcloud.example";

    public static final String ACTION_ADD = "add";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_DEL = "del";
    public static final String ACTION_CANCEL = "cancel";

    public static final String PRODUCT_CODE = "PRODUCT788";

    public static final String TITLE = "title";

    /**
     * Ends with the parameter's equals sign, so the target address is appended directly after it.
     * An address containing its own & must be URL-encoded first, or the text after the & becomes a
     * separate parameter.
     */
    public static final String WEBVIEW_DEEP_LINK_PREFIX = "brand://webview?webViewActUrl=";

    public static final String HUAWEI_CDN = "huawei_cdn";

    public static final String SERVICE_LOGOUT_EVENT_POSITION = "service_logout_event_position";

    public static final String CONNECTING_PROMOTION_PERIOD = "connecting_promotion_period";

    public static final String BRAND_NAME = "brand";
    public static final String AT_SYMBOL = "@";

    // ---- shared state of the stream screen and the virtual keyboard (set and read across views) ----

    /** Why the session ended for the app (0 none; 1/2 trial finished, 5 last minute). */
    public static int MODE_F = 0;
    /** Where a recharge was started and which kind it is. */
    public static int RECHARGE_SCENE = 0;
    /**
     * Starts at 0 like RECHARGE_SCENE, and both keep their last value until reassigned.
     */
    public static int RECHARGE_TYPE = 0;
    public static int COUNT_T = 0;
    public static int liveBroadcastInputState = 0;
    /** Key transparency, 0..128. */
    public static int keyTransparency = 128;
    /**
     * Starts at 128 like keyTransparency and transNum, but the three are separate fields: writing
     * one leaves the others unchanged.
     */
    public static int KEY_ALPHA_PERCENT = 128;
    public static int transNum = 128;
    public static int editTouchFlag = 0;

    /** Current user, game and keyboard identity used for keyboard requests and labels. */
    public static String USER_ID = "";
    /**
     * Starts empty rather than null, as do the other strings in this group, so length or isEmpty
     * can be called before any value is stored.
     */
    public static String USER_NAME = "";
    /**
     * A separate field from USER_NAME, so the two can hold different text.
     */
    public static String userName = "";
    public static String REAL_NAME = "";
    public static String gameId = "";
    public static String gameName = "";
    public static String DATA_Q = "";
    public static String DATA_R = "";
    public static String KEYBOARD_TAG = "";
    public static String KEYBOARD_SOURCE = "";
    public static String KEYBOARD_DESC = "";
    public static String ORIGINAL_AUTHOR_NAME = "";

    public static boolean FLAG_B = false;
    public static boolean FLAG_O = false;
    public static boolean FLAG_P = false;
    public static boolean FLAG_X = false;
    public static boolean FLAG_Y = false;
    public static boolean FLAG_Z = false;
    public static boolean IS_LAYOUT_MODE = false;
    public static boolean IS_DESKTOP_MODE = false;
    public static boolean IS_SENSOR_MODE = false;
    /**
     * IS_DEFAULT_START_MODE and isDefaultStartMode are distinct fields, as are IS_SENSOR_MODE and
     * isSensorModeActive. Code that sets one and reads the other sees the old value.
     */
    public static boolean IS_DEFAULT_START_MODE = false;
    public static boolean isEditMode = false;
    public static boolean isEditing = false;
    public static boolean isSkillCircleEditing = false;
    public static boolean isEditTitleShowing = false;
    public static boolean isKeyboardMode = false;
    public static boolean isAlwaysShowMode = false;
    public static boolean isNonMouseKeyboard = false;
    /**
     * isMultiPlayerKeyboard and multiPlayerKeyboard are also two separate fields, so each must be
     * written where it is read.
     */
    public static boolean isMultiPlayerKeyboard = false;
    public static boolean multiPlayerKeyboard = false;
    public static boolean isSensorModeActive = false;
    public static boolean isDefaultStartMode = false;
    public static boolean isCustomKeyboardHidden = false;
    public static boolean isControlPanelBlocked = false;
    /**
     * Separate from isCustomKeyboardHidden above; setting one does not set the other.
     */
    public static boolean keyboardHidden = false;
    public static boolean touchPassThrough = false;
    public static boolean skipEditGuide = false;
    public static boolean SENSOR_KEY_PRESSED = false;
    public static boolean KEYBOARD_SHOWN = false;
    public static boolean CUSTOM_KEYBOARD_SHOWN = false;
    public static boolean KEEP_CUSTOM_KEYBOARD_VISIBLE = false;
    public static boolean SHOW_CURSOR_ANIM = false;
    public static boolean NEED_CURSOR_ANIM = false;
    public static boolean USE_NEW_STYLE = false;
    public static boolean SWITCH_KEY_STATE = false;
    public static boolean SKILL_CIRCLE_MODE = false;
}
