package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.gamestream.core.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a key's label (as shown on a virtual key, e.g. "A", "F5", "Space", "Up" or a mouse-button
 * label) into the code sent to the stream host, as a decimal string: Windows virtual-key codes
 * for keyboard keys, mouse button numbers (1 left, 2 middle, 3 right, 4 wheel up, 5 wheel down)
 * for mouse and wheel labels. Unknown labels (e.g. gamepad buttons) give "". The host takes key
 * codes as one byte, so codes above 127 are written as the signed byte value (186 gives "-70"),
 * which Byte.valueOf and a later toByte() both read back as the same byte.
 * {@link #init} adds the localized mouse, wheel and direction labels.
 */
public final class KeyCodeUtil {

    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            put(String.valueOf(c), c);
        }
        for (char c = '0'; c <= '9'; c++) {
            put(String.valueOf(c), c);
        }
        for (int i = 1; i <= 12; i++) {
            put("F" + i, 111 + i);
        }
        put("Backspace", 8);
        put("Tab", 9);
        put("Enter", 13);
        put("Shift", 16);
        put("Ctrl", 17);
        put("Alt", 18);
        put("Pause", 19);
        put("Caps", 20);
        put("CapsLock", 20);
        put("Esc", 27);
        put("Space", 32);
        put("PageUp", 33);
        put("PgUp", 33);
        put("PageDown", 34);
        put("PgDn", 34);
        put("End", 35);
        put("Home", 36);
        put("Left", 37);
        put("Up", 38);
        put("Right", 39);
        put("Down", 40);
        put("Insert", 45);
        put("Ins", 45);
        put("Delete", 46);
        put("Del", 46);
        put("Win", 91);
        put(";", 186);
        put("=", 187);
        put(",", 188);
        put("-", 189);
        put(".", 190);
        put("/", 191);
        put("`", 192);
        put("~", 192);
        put("[", 219);
        put("\\", 220);
        put("]", 221);
        put("'", 222);
    }

    private KeyCodeUtil() {
    }

    private static void put(String label, int code) {
        CODES.put(label.toUpperCase(Locale.ROOT), code);
    }

    /** Adds the labels that come from string resources (mouse buttons, wheel, direction keys). */
    public static void init(Context context) {
        put(context.getString(R.string.dl_keylabel_leftkey), 1);
        put(context.getString(R.string.dl_keylabel_middlekey), 2);
        put(context.getString(R.string.dl_keylabel_rightkey), 3);
        put(context.getString(R.string.dl_keylabel_scroll_up_show), 4);
        put(context.getString(R.string.dl_keylabel_scroll_down_show), 5);
        put(context.getString(R.string.dl_keyboard_lfr_left), 37);
        put(context.getString(R.string.dl_keyboard_lfr_up), 38);
        put(context.getString(R.string.dl_keyboard_lfr_right), 39);
        put(context.getString(R.string.dl_keyboard_lfr_down), 40);
    }

    /** The code of {@code label} as a decimal string, or "" when the label has none. */
    public static String getKeyCode(String label) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        Integer code = CODES.get(label.trim().toUpperCase(Locale.ROOT));
        return code == null ? "" : String.valueOf((byte) code.intValue());
    }
}
