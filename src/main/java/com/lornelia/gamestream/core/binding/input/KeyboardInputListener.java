package com.lornelia.gamestream.core.binding.input;

/**
 * Key presses from an input device (keyboard or gamepad mapped to keys), as Android key codes.
 */
public interface KeyboardInputListener {
    void onKeyCode(boolean down, short keyCode);
}
