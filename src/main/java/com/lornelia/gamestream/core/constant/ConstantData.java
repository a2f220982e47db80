/*
 * Holds process-wide mutable settings that any class reads and writes through static access:
 * streamed content size, control and user type, size bounds for virtual keys, mode flags and stick
 * sensitivity, next to a few final string keys. Fields without an initializer start at Java
 * defaults, so WSS_TOKEN is null and DL_USER_TYPE is 0 until something assigns them.
 */
package com.lornelia.gamestream.core.constant;

import com.lornelia.gamestream.core.bean.INoProguard;

public class ConstantData implements INoProguard {

    public static String WSS_TOKEN;

    public static int DL_BOTTOM_STATUS_BAR_HEIGHT = 0;
    public static boolean DL_IS_SMALL_SCREEN = false;
    public static int DL_CONTENT_WIDTH = 1920;
    public static int DL_CONTENT_HEIGHT = 1080;

    public static int DL_CONTROL_TYPE = 0;//控制类型
    public static int DL_USER_TYPE;//用户类型

    public static final String KEY_CONNECTION_SUCCEED = "connection_succeeded";
    public static final String KEY_GYROSCOPE = "gyroscope";
    public static float VK_NORMAL_MAX_SIZE = 200;
    public static float VK_NORMAL_MIN_SIZE = 60;
    public static float VK_SKILL_CIRCLE_MAX_SIZE = 618;
    /**
     * Computed once at class load as 618 - 270 = 348, so later writes to VK_SKILL_CIRCLE_MAX_SIZE
     * do not move this bound. The line must also stay below the field it reads.
     */
    public static float VK_SKILL_CIRCLE_MIN_SIZE = VK_SKILL_CIRCLE_MAX_SIZE-270;
    public static float VK_ROCKER_MAX_SIZE = 400;
    public static float VK_ROCKER_MIN_SIZE = 200;
    public static float VK_SQUARE_MAX_SIZE = 840;
    public static float VK_SQUARE_MIN_SIZE = 100;

    public static boolean IS_SHOW_CUSTOM_KEYBOARD = false;
    public static boolean IS_HAVE_GAME_ACCOUNT = false;
    public static boolean IS_ZSWK = false;
    public static final String KEY_GAME_LOGIN_RESULT = "game_login_result";
    public static final String KEY_GAME_LOGIN_NOT_OPEN_ASSISTANT = "game_login_not_open_assistant";

    public static final String KEY_GAME_LOGIN_ASSISTANT_RESULT = "game_login_assistant_result";
    //是否是触屏模式
    public static volatile boolean IS_TOUCH_MODE = false;
    //标识游戏启动方式
    public static int START_MODE = -1;

    // 左右遥杆灵敏度
    public static int LEFTROCKER_SENSITIVITY_LEVEL = 5;
    public static int RIGHTROCKER_SENSITIVITY_LEVEL = 5;

    public static boolean IS_ENABLE_FRAME_SCALE = true;
}
