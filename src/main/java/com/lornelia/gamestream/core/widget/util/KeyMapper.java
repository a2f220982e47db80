/*
 * Translates codes from the on-screen keyboard panel into Windows virtual-key codes. getKeyCodes
 * returns an ordered list of codes for one panel key, and getMappedKeyCode returns a small index
 * for certain panel keys. Both read two SparseIntArray tables that the constructor fills once.
 * getKeyCodes first sends a few panel codes down a fixed Ctrl-and-Space path, then drops ignored
 * codes, and otherwise returns the key's code with left Shift before or after it when the key
 * needs Shift. A lookup miss yields KeyCodes.KEY_INVALID rather than an exception.
 */
package com.lornelia.gamestream.core.widget.util;

import android.util.SparseIntArray;

import com.lornelia.gamestream.core.widget.keymap.KeyCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按键映射
 */

public class KeyMapper {
    /**
     * Maps a panel code to a Windows virtual-key code; many keys share a value (a and A, 1 and !),
     * and the Shift handling in getKeyCodes is what tells them apart.
     */
    private SparseIntArray charKeyMap;
    /**
     * Maps a panel code to the index that getMappedKeyCode returns; its keys only partly overlap
     * charKeyMap's, with KEY_TAB and the secondary @ and period appearing in both.
     */
    private SparseIntArray keyCodeMap;

    private boolean isFunctionKey(int keyCode) {

        // These five codes skip the ignored check and normal lookup in getKeyCodes, and go to
        // getFunctionKeyCodes instead.
        if (keyCode == KeyCodes.SPECIAL_KEY_1007
                || keyCode == KeyCodes.SPECIAL_KEY_1006
                || keyCode == KeyCodes.SPECIAL_KEY_1005
                || keyCode == KeyCodes.SPECIAL_KEY_1016
                || keyCode == KeyCodes.SPECIAL_KEY_1018
        ) {
            return true;
        }

        return false;
    }


    /**
     * 忽略部分按键
     */
    private boolean isIgnoredKey(int keyCode) {
        // Five of these codes (-3, -1002, -1004, -1017, -1019) also have entries in keyCodeMap, so
        // they yield no virtual-key codes but still resolve through getMappedKeyCode.
        int[] keys = {-1, -1008, -1017, -1019, -3, -1002, -1004, -1010, -1011, 0};
        // The values are boxed into an Integer array because Arrays.asList on an int[] would give
        // a one-element List<int[]>, and contains would then never match an int key.
        Integer[] num = new Integer[keys.length];
        for (int i = 0; i < keys.length; i++) {
            num[i] = keys[i];
        }

        // keyCode is autoboxed and compared with equals, so the match is by value.
        return Arrays.asList(num).contains(keyCode);
    }


    private void initKeyCodeMap() {
        keyCodeMap = new SparseIntArray();

        // The values run from 1 to 14 and then jump to 31 and 32; getMappedKeyCode returns them
        // unchanged, so editing a value changes what its callers receive.
        keyCodeMap.put(KeyCodes.KEY_TAB, 1);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1007, 2);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1012, 3);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1013, 4);
        // -3 has no KeyCodes constant; it is also on isIgnoredKey's list, so getKeyCodes returns
        // nothing for it while this map gives 5.
        keyCodeMap.put(-3, 5);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1002, 6);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1004, 7);
        keyCodeMap.put(KeyCodes.KEY_AT_SECONDARY, 8);
        keyCodeMap.put(KeyCodes.KEY_PERIOD_SECONDARY, 9);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1005, 10);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1006, 11);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1017, 12);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1016, 13);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1019, 14);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1020, 31);
        keyCodeMap.put(KeyCodes.SPECIAL_KEY_1021, 32);
    }

    // 值为 Windows 虚拟键码
    private void initCharKeyMap() {
        charKeyMap = new SparseIntArray();
        // Lowercase and uppercase letters map to the same virtual-key codes, 65 to 90; e.g.
        // KEY_LOWER_A (97) and KEY_UPPER_A (65) both give 65.
        charKeyMap.put(KeyCodes.KEY_LOWER_A, 65);
        charKeyMap.put(KeyCodes.KEY_LOWER_B, 66);
        charKeyMap.put(KeyCodes.KEY_LOWER_C, 67);
        charKeyMap.put(KeyCodes.KEY_LOWER_D, 68);
        charKeyMap.put(KeyCodes.KEY_LOWER_E, 69);
        charKeyMap.put(KeyCodes.KEY_LOWER_F, 70);
        charKeyMap.put(KeyCodes.KEY_LOWER_G, 71);
        charKeyMap.put(KeyCodes.KEY_LOWER_H, 72);
        charKeyMap.put(KeyCodes.KEY_LOWER_I, 73);
        charKeyMap.put(KeyCodes.KEY_LOWER_J, 74);
        charKeyMap.put(KeyCodes.KEY_LOWER_K, 75);
        charKeyMap.put(KeyCodes.KEY_LOWER_L, 76);
        charKeyMap.put(KeyCodes.KEY_LOWER_M, 77);
        charKeyMap.put(KeyCodes.KEY_LOWER_N, 78);
        charKeyMap.put(KeyCodes.KEY_LOWER_O, 79);
        charKeyMap.put(KeyCodes.KEY_LOWER_P, 80);
        charKeyMap.put(KeyCodes.KEY_LOWER_Q, 81);
        charKeyMap.put(KeyCodes.KEY_LOWER_R, 82);
        charKeyMap.put(KeyCodes.KEY_LOWER_S, 83);
        charKeyMap.put(KeyCodes.KEY_LOWER_T, 84);
        charKeyMap.put(KeyCodes.KEY_LOWER_U, 85);
        charKeyMap.put(KeyCodes.KEY_LOWER_V, 86);
        charKeyMap.put(KeyCodes.KEY_LOWER_W, 87);
        charKeyMap.put(KeyCodes.KEY_LOWER_X, 88);
        charKeyMap.put(KeyCodes.KEY_LOWER_Y, 89);
        charKeyMap.put(KeyCodes.KEY_LOWER_Z, 90);

        charKeyMap.put(KeyCodes.KEY_UPPER_A, 65);
        charKeyMap.put(KeyCodes.KEY_UPPER_B, 66);
        charKeyMap.put(KeyCodes.KEY_UPPER_C, 67);
        charKeyMap.put(KeyCodes.KEY_UPPER_D, 68);
        charKeyMap.put(KeyCodes.KEY_UPPER_E, 69);
        charKeyMap.put(KeyCodes.KEY_UPPER_F, 70);
        charKeyMap.put(KeyCodes.KEY_UPPER_G, 71);
        charKeyMap.put(KeyCodes.KEY_UPPER_H, 72);
        charKeyMap.put(KeyCodes.KEY_UPPER_I, 73);
        charKeyMap.put(KeyCodes.KEY_UPPER_J, 74);
        charKeyMap.put(KeyCodes.KEY_UPPER_K, 75);
        charKeyMap.put(KeyCodes.KEY_UPPER_L, 76);
        charKeyMap.put(KeyCodes.KEY_UPPER_M, 77);
        charKeyMap.put(KeyCodes.KEY_UPPER_N, 78);
        charKeyMap.put(KeyCodes.KEY_UPPER_O, 79);
        charKeyMap.put(KeyCodes.KEY_UPPER_P, 80);
        charKeyMap.put(KeyCodes.KEY_UPPER_Q, 81);
        charKeyMap.put(KeyCodes.KEY_UPPER_R, 82);
        charKeyMap.put(KeyCodes.KEY_UPPER_S, 83);
        charKeyMap.put(KeyCodes.KEY_UPPER_T, 84);
        charKeyMap.put(KeyCodes.KEY_UPPER_U, 85);
        charKeyMap.put(KeyCodes.KEY_UPPER_V, 86);
        charKeyMap.put(KeyCodes.KEY_UPPER_W, 87);
        charKeyMap.put(KeyCodes.KEY_UPPER_X, 88);
        charKeyMap.put(KeyCodes.KEY_UPPER_Y, 89);
        charKeyMap.put(KeyCodes.KEY_UPPER_Z, 90);

        // Digit codes already equal their virtual-key codes, so each value maps to itself.
        charKeyMap.put(KeyCodes.KEY_0, 48);
        charKeyMap.put(KeyCodes.KEY_1, 49);
        charKeyMap.put(KeyCodes.KEY_2, 50);
        charKeyMap.put(KeyCodes.KEY_3, 51);
        charKeyMap.put(KeyCodes.KEY_4, 52);
        charKeyMap.put(KeyCodes.KEY_5, 53);
        charKeyMap.put(KeyCodes.KEY_6, 54);
        charKeyMap.put(KeyCodes.KEY_7, 55);
        charKeyMap.put(KeyCodes.KEY_8, 56);
        charKeyMap.put(KeyCodes.KEY_9, 57);

        // Special keys
        charKeyMap.put(KeyCodes.KEY_AT, 50);
        charKeyMap.put(KeyCodes.KEY_AT_SECONDARY, 50);
        charKeyMap.put(KeyCodes.KEY_PERIOD, 190);
        charKeyMap.put(KeyCodes.KEY_PERIOD_SECONDARY, 190);
        charKeyMap.put(KeyCodes.KEY_BACKTICK, 192);
        charKeyMap.put(KeyCodes.KEY_TILDE, 192);
        charKeyMap.put(KeyCodes.KEY_EXCLAMATION, 49);
        charKeyMap.put(KeyCodes.KEY_HASH, 51);
        charKeyMap.put(KeyCodes.KEY_DOLLAR, 52);
        charKeyMap.put(KeyCodes.KEY_PERCENT, 53);
        charKeyMap.put(KeyCodes.KEY_CARET, 54);
        charKeyMap.put(KeyCodes.KEY_AMPERSAND, 55);
        charKeyMap.put(KeyCodes.KEY_ASTERISK, 56);
        charKeyMap.put(KeyCodes.KEY_LEFT_PAREN, 57);
        charKeyMap.put(KeyCodes.KEY_RIGHT_PAREN, 48);
        // An unshifted symbol and its shifted partner share one value, e.g. KEY_MINUS and
        // KEY_UNDERSCORE are both 189; only the shifted one is on needsModifier's list.
        charKeyMap.put(KeyCodes.KEY_MINUS, 189);
        charKeyMap.put(KeyCodes.KEY_EQUALS, 187);
        charKeyMap.put(KeyCodes.KEY_UNDERSCORE, 189);
        charKeyMap.put(KeyCodes.KEY_PLUS, 187);
        charKeyMap.put(KeyCodes.KEY_LEFT_BRACKET, 219);
        charKeyMap.put(KeyCodes.KEY_RIGHT_BRACKET, 221);
        charKeyMap.put(KeyCodes.KEY_LEFT_BRACE, 219);
        charKeyMap.put(KeyCodes.KEY_RIGHT_BRACE, 221);
        charKeyMap.put(KeyCodes.KEY_BACKSLASH, 220);
        charKeyMap.put(KeyCodes.KEY_PIPE, 220);
        charKeyMap.put(KeyCodes.KEY_SEMICOLON, 186);
        charKeyMap.put(KeyCodes.KEY_COLON, 186);
        charKeyMap.put(KeyCodes.KEY_APOSTROPHE, 222);
        charKeyMap.put(KeyCodes.KEY_QUOTE, 222);
        charKeyMap.put(KeyCodes.KEY_LESS_THAN, 188);
        charKeyMap.put(KeyCodes.KEY_GREATER_THAN, 190);
        charKeyMap.put(KeyCodes.KEY_SLASH, 191);
        charKeyMap.put(KeyCodes.KEY_QUESTION, 191);
        charKeyMap.put(KeyCodes.KEY_COMMA, 188);
        charKeyMap.put(KeyCodes.KEY_SPACE, 32);
        charKeyMap.put(KeyCodes.KEY_LEFT, 37);
        charKeyMap.put(KeyCodes.KEY_RIGHT, 39);
        // End special keys

        charKeyMap.put(KeyCodes.KEY_ESC, 27);
        // Left and right modifiers keep distinct codes (160 to 165); getKeyCodes always pairs
        // shifted keys with the left Shift, 160.
        charKeyMap.put(KeyCodes.KEY_LEFT_CTRL, 162);
        charKeyMap.put(KeyCodes.KEY_RIGHT_CTRL, 163);
        charKeyMap.put(KeyCodes.KEY_LEFT_SHIFT, 160);
        charKeyMap.put(KeyCodes.KEY_RIGHT_SHIFT, 161);
        charKeyMap.put(KeyCodes.KEY_LEFT_ALT, 164);
        charKeyMap.put(KeyCodes.KEY_RIGHT_ALT, 165);
        charKeyMap.put(KeyCodes.KEY_CAPS_LOCK, 20);
        charKeyMap.put(KeyCodes.KEY_WIN, 91);
        charKeyMap.put(KeyCodes.KEY_HOME, 36);
        charKeyMap.put(KeyCodes.KEY_END, 35);
        charKeyMap.put(KeyCodes.KEY_PRINT_SCREEN, 44);
        charKeyMap.put(KeyCodes.KEY_SCROLL_LOCK, 145);
        charKeyMap.put(KeyCodes.KEY_PAUSE, 19);
        charKeyMap.put(KeyCodes.KEY_INSERT, 45);
        charKeyMap.put(KeyCodes.KEY_DELETE, 46);
        charKeyMap.put(KeyCodes.KEY_PAGE_UP, 33);
        charKeyMap.put(KeyCodes.KEY_PAGE_DOWN, 34);

        charKeyMap.put(KeyCodes.KEY_F1, 112);
        charKeyMap.put(KeyCodes.KEY_F2, 113);
        charKeyMap.put(KeyCodes.KEY_F3, 114);
        charKeyMap.put(KeyCodes.KEY_F4, 115);
        charKeyMap.put(KeyCodes.KEY_F5, 116);
        charKeyMap.put(KeyCodes.KEY_F6, 117);
        charKeyMap.put(KeyCodes.KEY_F7, 118);
        charKeyMap.put(KeyCodes.KEY_F8, 119);
        charKeyMap.put(KeyCodes.KEY_F9, 120);
        charKeyMap.put(KeyCodes.KEY_F10, 121);
        charKeyMap.put(KeyCodes.KEY_F11, 122);
        charKeyMap.put(KeyCodes.KEY_F12, 123);

        charKeyMap.put(KeyCodes.KEY_TAB, 9);
        charKeyMap.put(KeyCodes.KEY_TAB_SECONDARY, 9);
        charKeyMap.put(-5, 8);   //退格
        charKeyMap.put(-4, 13);  //回车

        charKeyMap.put(KeyCodes.KEY_ARROW_LEFT, 37);
        charKeyMap.put(KeyCodes.KEY_ARROW_RIGHT, 39);
        charKeyMap.put(KeyCodes.KEY_ARROW_UP, 38);
        charKeyMap.put(KeyCodes.KEY_ARROW_DOWN, 40);
    }


    public KeyMapper() {
        // Both tables must be filled here before any lookup, because the lookup methods read the
        // fields without a null check.
        initKeyCodeMap();
        initCharKeyMap();
    }

    /**
     * 需要配合左 Shift 输入的按键
     */
    public boolean needsModifier(int keyCode) {
        // The list holds the Shift-typed symbols plus all 26 uppercase letters; lowercase letters,
        // digits and unshifted symbols are absent, so they are sent without Shift.
        int[] keys = {
                KeyCodes.KEY_TILDE,
                KeyCodes.KEY_EXCLAMATION,
                KeyCodes.KEY_AT,
                KeyCodes.KEY_AT_SECONDARY,
                KeyCodes.KEY_HASH,
                KeyCodes.KEY_DOLLAR,
                KeyCodes.KEY_PERCENT,
                KeyCodes.KEY_CARET,
                KeyCodes.KEY_AMPERSAND,
                KeyCodes.KEY_ASTERISK,
                KeyCodes.KEY_LEFT_PAREN,
                KeyCodes.KEY_RIGHT_PAREN,
                KeyCodes.KEY_UNDERSCORE,
                KeyCodes.KEY_PLUS,
                KeyCodes.KEY_LEFT_BRACE,
                KeyCodes.KEY_RIGHT_BRACE,
                KeyCodes.KEY_PIPE,
                KeyCodes.KEY_COLON,
                KeyCodes.KEY_QUOTE,
                KeyCodes.KEY_LESS_THAN,
                KeyCodes.KEY_GREATER_THAN,
                KeyCodes.KEY_QUESTION,
                KeyCodes.KEY_UPPER_A,
                KeyCodes.KEY_UPPER_B,
                KeyCodes.KEY_UPPER_C,
                KeyCodes.KEY_UPPER_D,
                KeyCodes.KEY_UPPER_E,
                KeyCodes.KEY_UPPER_F,
                KeyCodes.KEY_UPPER_G,
                KeyCodes.KEY_UPPER_H,
                KeyCodes.KEY_UPPER_I,
                KeyCodes.KEY_UPPER_J,
                KeyCodes.KEY_UPPER_K,
                KeyCodes.KEY_UPPER_L,
                KeyCodes.KEY_UPPER_M,
                KeyCodes.KEY_UPPER_N,
                KeyCodes.KEY_UPPER_O,
                KeyCodes.KEY_UPPER_P,
                KeyCodes.KEY_UPPER_Q,
                KeyCodes.KEY_UPPER_R,
                KeyCodes.KEY_UPPER_S,
                KeyCodes.KEY_UPPER_T,
                KeyCodes.KEY_UPPER_U,
                KeyCodes.KEY_UPPER_V,
                KeyCodes.KEY_UPPER_W,
                KeyCodes.KEY_UPPER_X,
                KeyCodes.KEY_UPPER_Y,
                KeyCodes.KEY_UPPER_Z,
        };


        Integer[] num = new Integer[keys.length];

        for (int i = 0; i < keys.length; i++) {
            num[i] = keys[i];
        }

        // This uses the same boxing as isIgnoredKey; with a primitive array, contains would always
        // return false.
        List<Integer> list = Arrays.asList(num);
        boolean bRet = list.contains(keyCode);

        return bRet;
    }

    private List<Integer> getFunctionKeyCodes(int keyInputCode, boolean isCtrl) {
        List<Integer> keyCodes = new ArrayList<>();
        // 发送 Ctrl + 空格
        if (keyInputCode == KeyCodes.SPECIAL_KEY_1018
                || keyInputCode == KeyCodes.SPECIAL_KEY_1016
                || keyInputCode == KeyCodes.SPECIAL_KEY_1007) {
            // The flag only sets the order: isCtrl true gives [162, 32], with Ctrl first, and
            // false gives [32, 162].
            if (isCtrl) {
                keyCodes.add(lookupCharKey(KeyCodes.KEY_LEFT_CTRL));
                keyCodes.add(lookupCharKey(KeyCodes.KEY_SPACE));
            } else {
                keyCodes.add(lookupCharKey(KeyCodes.KEY_SPACE));
                keyCodes.add(lookupCharKey(KeyCodes.KEY_LEFT_CTRL));
            }
        }

        // Any other code, including SPECIAL_KEY_1005 and SPECIAL_KEY_1006 from isFunctionKey,
        // returns this empty list.
        return keyCodes;
    }


    private int lookupCharKey(int keyChar) {
        // indexOfKey returns a negative value on a miss, so this check keeps valueAt from reading
        // a bad index; a miss returns KEY_INVALID (-10000), which no charKeyMap value equals.
        if (charKeyMap.indexOfKey(keyChar) >= 0) {
            return charKeyMap.valueAt(charKeyMap.indexOfKey(keyChar));
        }
        return KeyCodes.KEY_INVALID;
    }


    public List<Integer> getKeyCodes(int keyInputCode, boolean isCtrl) {

        // The function-key check runs before the ignored check, so those codes always take the
        // Ctrl-and-Space path.
        if (isFunctionKey(keyInputCode)) {
            return getFunctionKeyCodes(keyInputCode, isCtrl);
        }


        List<Integer> keyCodes = new ArrayList<>();
        // Ignored codes such as KEY_NONE (0) return an empty list rather than one holding
        // KEY_INVALID.
        if (isIgnoredKey(keyInputCode)) return keyCodes;
        // A shifted key gives two codes whose order follows isCtrl: KEY_UPPER_A gives [160, 65]
        // when isCtrl is true and [65, 160] when it is false.
        if (needsModifier(keyInputCode)) {
            if (isCtrl) {
                keyCodes.add(lookupCharKey(KeyCodes.KEY_LEFT_SHIFT));
                keyCodes.add(lookupCharKey(keyInputCode));
            } else {
                keyCodes.add(lookupCharKey(keyInputCode));
                keyCodes.add(lookupCharKey(KeyCodes.KEY_LEFT_SHIFT));
            }
        } else {
            // Any other key gives one code, e.g. KEY_LOWER_A gives [65]; a code that is missing
            // from charKeyMap and not ignored, such as SPECIAL_KEY_1012, gives [KEY_INVALID].
            keyCodes.add(lookupCharKey(keyInputCode));
        }
        return keyCodes;
    }


    /**
     * Reads only keyCodeMap and skips the function and ignored checks, e.g. KEY_TAB gives 1,
     * SPECIAL_KEY_1020 gives 31 and KEY_LOWER_A gives KEY_INVALID.
     */
    public int getMappedKeyCode(int keyCode) {
        if (keyCodeMap.indexOfKey(keyCode) >= 0) {
            return keyCodeMap.valueAt(keyCodeMap.indexOfKey(keyCode));
        }
        return KeyCodes.KEY_INVALID;
    }


}
