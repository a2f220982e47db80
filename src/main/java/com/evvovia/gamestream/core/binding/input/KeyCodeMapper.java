package com.evvovia.gamestream.core.binding.input;

import java.util.HashMap;
import java.util.Map;

/**
 * The key names a Bluetooth gamepad (gamepad.sdk) reports, mapped to what the host takes:
 * 1-3 mouse buttons (left, middle, right), -1/-2 wheel up/down, otherwise a Windows virtual-key
 * code. 0: the name is not mapped.
 */
public class KeyCodeMapper {
    private static final Map<String, Short> CODES = new HashMap<>();

    static {
        CODES.put("MOUSE_LEFT", (short) 1);
        CODES.put("MOUSE_MIDDLE", (short) 2);
        CODES.put("MOUSE_RIGHT", (short) 3);
        CODES.put("WHEEL_UP", (short) -1);
        CODES.put("WHEEL_DOWN", (short) -2);
        CODES.put("BACKSPACE", (short) 0x08);
        CODES.put("TAB", (short) 0x09);
        CODES.put("ENTER", (short) 0x0D);
        CODES.put("ESC", (short) 0x1B);
        CODES.put("SPACE", (short) 0x20);
        CODES.put("LEFT", (short) 0x25);
        CODES.put("UP", (short) 0x26);
        CODES.put("RIGHT", (short) 0x27);
        CODES.put("DOWN", (short) 0x28);
        CODES.put("SHIFT", (short) 0xA0);
        CODES.put("CTRL", (short) 0xA2);
        CODES.put("ALT", (short) 0xA4);
    }

    public static short convertToKeyCode(String key) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        String name = key.toUpperCase();
        Short code = CODES.get(name);
        if (code != null) {
            return code;
        }
        char c = name.charAt(0);
        if (name.length() == 1 && ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
            // Letters and digits are their own virtual-key codes.
            return (short) c;
        }
        if (name.length() >= 2 && c == 'F') {
            try {
                int n = Integer.parseInt(name.substring(1));
                if (n >= 1 && n <= 12) {
                    return (short) (0x70 + n - 1);
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
