package com.lornelia.gamestream.core.binding.input;

/**
 * Key codes reported by the Flydigi controller's keyboard keys to Windows virtual-key codes.
 * The controller reports Android key codes for keyboard keys, except the mouse keys: its codes
 * for left/middle/right button map to 1..3 and wheel up/down to -1/-2. 0 means no mapping.
 */
public class KeyCodeMapper {
    public static final int FLYDIGI_MOUSE_LEFT = 0x1001;
    public static final int FLYDIGI_MOUSE_MIDDLE = 0x1002;
    public static final int FLYDIGI_MOUSE_RIGHT = 0x1003;
    public static final int FLYDIGI_WHEEL_UP = 0x1004;
    public static final int FLYDIGI_WHEEL_DOWN = 0x1005;

    public static short toKeyCode(int keyCode) {
        switch (keyCode) {
            case FLYDIGI_MOUSE_LEFT: return 1;
            case FLYDIGI_MOUSE_MIDDLE: return 2;
            case FLYDIGI_MOUSE_RIGHT: return 3;
            case FLYDIGI_WHEEL_UP: return -1;
            case FLYDIGI_WHEEL_DOWN: return -2;
            default: return KeyboardTranslator.translate(keyCode);
        }
    }
}
