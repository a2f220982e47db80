/*
 * Integer codes that identify floating menu actions and are stored as FloatMenuItem key codes;
 * DefaultCHPItems compares against them when building the menu. No two constants share a value, so
 * each code points back to a single action, and any added code has to keep that true.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.bean;

public class MenuCodes {
    public static final  int CODE_48=48;
    public static final  int CODE_47=47;
    public static final int WINDOW_SWITCH = 11;//窗口切换
    public  static final int CODE_12=12;
    public  static final int CODE_13=13;
    public  static final int CODE_14=14;
    public  static final int CODE_15=15;
    public  static final int CODE_16=16;
    public static final int GAME_KEYBOARD = 21;//调用游戏键盘
    public static final int TEXT_KEYBOARD =22;//调用文字键盘
    public static final int POINT_MODE=23;
    public static final  int CODE_24=24;

    public static final  int MOUSE_SPEED=25;//设置鼠标的精度

    public static final  int CODE_26=26;
    public static final  int CODE_27=27;

    public  static  final  int PICTURE_QUALITY=31;//画面质量
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public  static final  int CODE_32=32;
    public  static final  int CODE_33=33;
    public static final int CODE_34 = 34;

    /**
     * Set far above the two-digit values used by every other constant here.
     */
    public static final int LIVE_HF = 900;//回放
    /**
     * DefaultCHPItems compares entries against this code to leave it out in local mode.
     */
    public static final int GAME_RECOVERY = 41;
    public static final  int CODE_42=42;
    public static final  int CODE_43=43;
    public  static final  int REALTIME_MONITOR=44;//实时监控
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
}
