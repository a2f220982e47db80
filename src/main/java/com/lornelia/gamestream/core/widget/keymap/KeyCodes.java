/*
 * Defines the integer codes the on-screen keyboard panel reports for each key, which KeyMapper
 * turns into Windows virtual-key codes and index values. Letters, digits, space and a few others
 * use non-negative values, and each lowercase letter is exactly 32 above its uppercase pair. Panel
 * keys, symbols, arrows, control keys and function keys use negative values grouped by thousands
 * (-1000s, -2000s, -3000s), so they never collide with the character codes.
 */
package com.lornelia.gamestream.core.widget.keymap;

public interface KeyCodes {
    /**
     * Zero is in KeyMapper's ignored list, so it produces no key events at all.
     */
    int KEY_NONE = 0;
    /**
     * Sentinel that KeyMapper lookups return on a miss; it lies below every grouped range, so it
     * cannot equal a real code, and callers must test for it before using a result.
     */
    int KEY_INVALID = -10000;

    /**
     * 键盘面板上的特殊按键
     */
    int KEY_TAB = -1001;
    /**
     * The SPECIAL_KEY names carry their own number; -1003 has no constant, and KeyMapper treats
     * several of these codes as ignored, function or indexed keys.
     */
    int SPECIAL_KEY_1002 = -1002;
    int SPECIAL_KEY_1004 = -1004;
    int SPECIAL_KEY_1005 = -1005;
    int SPECIAL_KEY_1006 = -1006;
    int SPECIAL_KEY_1007 = -1007;
    int SPECIAL_KEY_1008 = -1008;
    /**
     * A second panel code for Tab, which KeyMapper sends as the same virtual-key code, 9, as
     * KEY_TAB.
     */
    int KEY_TAB_SECONDARY = -1009;
    int SPECIAL_KEY_1010 = -1010;
    int SPECIAL_KEY_1011 = -1011;
    int SPECIAL_KEY_1012 = -1012;
    int SPECIAL_KEY_1013 = -1013;
    /**
     * These two share virtual-key codes with KEY_AT and KEY_PERIOD, but unlike those they also
     * have entries in KeyMapper's index map (8 and 9).
     */
    int KEY_AT_SECONDARY = -1014;
    int KEY_PERIOD_SECONDARY = -1015;
    int SPECIAL_KEY_1016 = -1016;
    int SPECIAL_KEY_1017 = -1017;
    int SPECIAL_KEY_1018 = -1018;
    int SPECIAL_KEY_1019 = -1019;
    int SPECIAL_KEY_1020 = -1020;
    int SPECIAL_KEY_1021 = -1021;

    /**
     * These four map to the same value in KeyMapper, except KEY_AT, whose 96 maps to 50 and is
     * sent with Shift.
     */
    int KEY_AT = 96;
    int KEY_SPACE = 32;
    int KEY_LEFT = 37;
    int KEY_RIGHT = 39;

    /**
     * 符号
     */
    int KEY_BACKTICK = -2001;
    int KEY_TILDE = -2002;
    int KEY_EXCLAMATION = -2003;
    /**
     * -2004 has no constant, and neither does -2025 below, so the symbol codes are not contiguous.
     */
    int KEY_HASH = -2005;
    int KEY_DOLLAR = -2006;
    int KEY_PERCENT = -2007;
    int KEY_CARET = -2008;
    int KEY_AMPERSAND = -2009;
    int KEY_ASTERISK = -2010;
    int KEY_LEFT_PAREN = -2011;
    int KEY_RIGHT_PAREN = -2012;
    int KEY_MINUS = -2013;
    int KEY_EQUALS = -2014;
    int KEY_UNDERSCORE = -2015;
    int KEY_PLUS = -2016;
    int KEY_LEFT_BRACKET = -2017;
    int KEY_RIGHT_BRACKET = -2018;
    int KEY_LEFT_BRACE = -2019;
    int KEY_RIGHT_BRACE = -2020;
    int KEY_BACKSLASH = -2021;
    int KEY_PIPE = -2022;
    int KEY_SEMICOLON = -2023;
    int KEY_COLON = -2024;
    int KEY_APOSTROPHE = -2026;
    int KEY_QUOTE = -2027;
    int KEY_LESS_THAN = -2028;
    int KEY_GREATER_THAN = -2029;
    int KEY_SLASH = -2030;
    int KEY_QUESTION = -2031;
    int KEY_COMMA = -2032;
    int KEY_PERIOD = -2033;

    /**
     * 方向键
     */
    int KEY_ARROW_LEFT = -2034;
    /**
     * The arrows continue the symbol range; left and right map to 37 and 39, the same virtual-key
     * codes as the positive KEY_LEFT and KEY_RIGHT.
     */
    int KEY_ARROW_RIGHT = -2035;
    int KEY_ARROW_UP = -2036;
    int KEY_ARROW_DOWN = -2037;

    /**
     * 控制键
     */
    int KEY_ESC = -3001;
    int KEY_LEFT_CTRL = -3002;
    int KEY_RIGHT_CTRL = -3003;
    int KEY_LEFT_SHIFT = -3004;
    int KEY_RIGHT_SHIFT = -3005;
    int KEY_LEFT_ALT = -3006;
    int KEY_RIGHT_ALT = -3007;
    int KEY_CAPS_LOCK = -3008;
    int KEY_WIN = -3009;
    int KEY_HOME = -3010;
    int KEY_END = -3011;
    int KEY_PRINT_SCREEN = -3012;
    int KEY_SCROLL_LOCK = -3013;
    int KEY_PAUSE = -3014;
    int KEY_INSERT = -3015;
    int KEY_DELETE = -3016;
    int KEY_PAGE_UP = -3017;
    int KEY_PAGE_DOWN = -3018;

    /**
     * F1-F12
     */
    int KEY_F1 = -3019;
    /**
     * Function keys follow KEY_Fn = -3018 - n (F5 = -3023) and map to virtual-key 111 + n (F5 ->
     * 116).
     */
    int KEY_F2 = -3020;
    int KEY_F3 = -3021;
    int KEY_F4 = -3022;
    int KEY_F5 = -3023;
    int KEY_F6 = -3024;
    int KEY_F7 = -3025;
    int KEY_F8 = -3026;
    int KEY_F9 = -3027;
    int KEY_F10 = -3028;
    int KEY_F11 = -3029;
    int KEY_F12 = -3030;

    /**
     * 小写a-z
     */
    int KEY_LOWER_A = 97;
    /**
     * Lowercase letters equal their ASCII values, and each maps to the same virtual-key code as
     * its uppercase pair, e.g. 97 -> 65.
     */
    int KEY_LOWER_B = 98;
    int KEY_LOWER_C = 99;
    int KEY_LOWER_D = 100;
    int KEY_LOWER_E = 101;
    int KEY_LOWER_F = 102;
    int KEY_LOWER_G = 103;
    int KEY_LOWER_H = 104;
    int KEY_LOWER_I = 105;
    int KEY_LOWER_J = 106;
    int KEY_LOWER_K = 107;
    int KEY_LOWER_L = 108;
    int KEY_LOWER_M = 109;
    int KEY_LOWER_N = 110;
    int KEY_LOWER_O = 111;
    int KEY_LOWER_P = 112;
    int KEY_LOWER_Q = 113;
    int KEY_LOWER_R = 114;
    int KEY_LOWER_S = 115;
    int KEY_LOWER_T = 116;
    int KEY_LOWER_U = 117;
    int KEY_LOWER_V = 118;
    int KEY_LOWER_W = 119;
    int KEY_LOWER_X = 120;
    int KEY_LOWER_Y = 121;
    int KEY_LOWER_Z = 122;

    /**
     * 大写A-Z
     */
    int KEY_UPPER_A = 65;
    /**
     * Uppercase letters equal their ASCII values and are in needsModifier's list, so each is sent
     * together with left Shift.
     */
    int KEY_UPPER_B = 66;
    int KEY_UPPER_C = 67;
    int KEY_UPPER_D = 68;
    int KEY_UPPER_E = 69;
    int KEY_UPPER_F = 70;
    int KEY_UPPER_G = 71;
    int KEY_UPPER_H = 72;
    int KEY_UPPER_I = 73;
    int KEY_UPPER_J = 74;
    int KEY_UPPER_K = 75;
    int KEY_UPPER_L = 76;
    int KEY_UPPER_M = 77;
    int KEY_UPPER_N = 78;
    int KEY_UPPER_O = 79;
    int KEY_UPPER_P = 80;
    int KEY_UPPER_Q = 81;
    int KEY_UPPER_R = 82;
    int KEY_UPPER_S = 83;
    int KEY_UPPER_T = 84;
    int KEY_UPPER_U = 85;
    int KEY_UPPER_V = 86;
    int KEY_UPPER_W = 87;
    int KEY_UPPER_X = 88;
    int KEY_UPPER_Y = 89;
    int KEY_UPPER_Z = 90;

    /**
     * 0-9
     */
    int KEY_0 = 48;
    /**
     * Digits equal their ASCII values, and KeyMapper maps each one to itself, e.g. 53 -> 53.
     */
    int KEY_1 = 49;
    int KEY_2 = 50;
    int KEY_3 = 51;
    int KEY_4 = 52;
    int KEY_5 = 53;
    int KEY_6 = 54;
    int KEY_7 = 55;
    int KEY_8 = 56;
    int KEY_9 = 57;
}
