package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lornelia.gamestream.core.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a key's label (as shown on a virtual key, e.g. "A", "F5", "Space", "Up" or a mouse-button
 * label) into the code the key views hand to their KeyViewListener, as a decimal string: Android
 * key codes for keyboard keys (the listeners turn them into the host's codes with
 * KeyboardTranslator), mouse button numbers (1 left, 2 middle, 3 right, 4 wheel up, 5 wheel down)
 * for mouse and wheel labels. Unknown labels (e.g. gamepad buttons) give "".
 * {@link #init} adds the localized mouse, wheel and direction labels.
 */
public final class KeyCodeUtil {

    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            put(String.valueOf(c), KeyEvent.KEYCODE_A + (c - 'A'));
        }
        for (char c = '0'; c <= '9'; c++) {
            put(String.valueOf(c), KeyEvent.KEYCODE_0 + (c - '0'));
        }
        for (int i = 1; i <= 12; i++) {
            put("F" + i, KeyEvent.KEYCODE_F1 + i - 1);
        }
        put("Backspace", KeyEvent.KEYCODE_DEL);
        put("Tab", KeyEvent.KEYCODE_TAB);
        put("Enter", KeyEvent.KEYCODE_ENTER);
        put("Shift", KeyEvent.KEYCODE_SHIFT_LEFT);
        put("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT);
        put("Alt", KeyEvent.KEYCODE_ALT_LEFT);
        put("Pause", KeyEvent.KEYCODE_BREAK);
        put("Caps", KeyEvent.KEYCODE_CAPS_LOCK);
        put("CapsLock", KeyEvent.KEYCODE_CAPS_LOCK);
        put("Esc", KeyEvent.KEYCODE_ESCAPE);
        put("Space", KeyEvent.KEYCODE_SPACE);
        put("PageUp", KeyEvent.KEYCODE_PAGE_UP);
        put("PgUp", KeyEvent.KEYCODE_PAGE_UP);
        put("PageDown", KeyEvent.KEYCODE_PAGE_DOWN);
        put("PgDn", KeyEvent.KEYCODE_PAGE_DOWN);
        put("End", KeyEvent.KEYCODE_MOVE_END);
        put("Home", KeyEvent.KEYCODE_MOVE_HOME);
        put("Left", KeyEvent.KEYCODE_DPAD_LEFT);
        put("Up", KeyEvent.KEYCODE_DPAD_UP);
        put("Right", KeyEvent.KEYCODE_DPAD_RIGHT);
        put("Down", KeyEvent.KEYCODE_DPAD_DOWN);
        put("Insert", KeyEvent.KEYCODE_INSERT);
        put("Ins", KeyEvent.KEYCODE_INSERT);
        put("Delete", KeyEvent.KEYCODE_FORWARD_DEL);
        put("Del", KeyEvent.KEYCODE_FORWARD_DEL);
        put("Win", KeyEvent.KEYCODE_META_LEFT);
        put(";", KeyEvent.KEYCODE_SEMICOLON);
        put("=", KeyEvent.KEYCODE_EQUALS);
        put(",", KeyEvent.KEYCODE_COMMA);
        put("-", KeyEvent.KEYCODE_MINUS);
        put(".", KeyEvent.KEYCODE_PERIOD);
        put("/", KeyEvent.KEYCODE_SLASH);
        put("`", KeyEvent.KEYCODE_GRAVE);
        put("~", KeyEvent.KEYCODE_GRAVE);
        put("[", KeyEvent.KEYCODE_LEFT_BRACKET);
        put("\\", KeyEvent.KEYCODE_BACKSLASH);
        put("]", KeyEvent.KEYCODE_RIGHT_BRACKET);
        put("'", KeyEvent.KEYCODE_APOSTROPHE);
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
        put(context.getString(R.string.dl_keyboard_lfr_left), KeyEvent.KEYCODE_DPAD_LEFT);
        put(context.getString(R.string.dl_keyboard_lfr_up), KeyEvent.KEYCODE_DPAD_UP);
        put(context.getString(R.string.dl_keyboard_lfr_right), KeyEvent.KEYCODE_DPAD_RIGHT);
        put(context.getString(R.string.dl_keyboard_lfr_down), KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /** The code of {@code label} as a decimal string, or "" when the label has none. */
    public static String getKeyCode(String label) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        Integer code = CODES.get(label.trim().toUpperCase(Locale.ROOT));
        return code == null ? "" : String.valueOf(code.intValue());
    }
}
