package com.evvovia.gamestream.core.binding.input;

import android.app.Activity;

import com.evvovia.games.communication.dlstream.NvConnection;
import com.evvovia.games.communication.dlstream.packet.GamepadButtons;

import java.util.HashMap;
import java.util.Map;

/**
 * The on-screen gamepad: its buttons (by name) and two sticks (by angle and distance) make one
 * controller state, sent as controller 0 while the pad is shown.
 */
public class VirtualController {
    private static final Map<String, Short> BUTTONS = new HashMap<>();

    static {
        BUTTONS.put("UP", GamepadButtons.DPAD_UP);
        BUTTONS.put("DOWN", GamepadButtons.DPAD_DOWN);
        BUTTONS.put("LEFT", GamepadButtons.DPAD_LEFT);
        BUTTONS.put("RIGHT", GamepadButtons.DPAD_RIGHT);
        BUTTONS.put("START", GamepadButtons.BUTTON_START);
        BUTTONS.put("BACK", GamepadButtons.BUTTON_BACK);
        BUTTONS.put("LS", GamepadButtons.BUTTON_LS);
        BUTTONS.put("RS", GamepadButtons.BUTTON_RS);
        BUTTONS.put("LB", GamepadButtons.BUTTON_LB);
        BUTTONS.put("RB", GamepadButtons.BUTTON_RB);
        BUTTONS.put("A", GamepadButtons.BUTTON_A);
        BUTTONS.put("B", GamepadButtons.BUTTON_B);
        BUTTONS.put("X", GamepadButtons.BUTTON_X);
        BUTTONS.put("Y", GamepadButtons.BUTTON_Y);
    }

    /** onStick type of the left stick; any other type is the right stick. */
    public static final int STICK_LEFT = 0;

    private final NvConnection connection;
    private boolean active;
    private short buttons;
    private byte leftTrigger;
    private byte rightTrigger;
    private short leftStickX, leftStickY, rightStickX, rightStickY;

    public VirtualController(Activity activity, NvConnection connection) {
        this.connection = connection;
    }

    public void setActive(boolean active) {
        if (!active && this.active) {
            // Hiding the pad releases what it held.
            reset();
        }
        this.active = active;
    }

    /** A button by name (A, B, X, Y, LB, RB, LT, RT, START, BACK, LS, RS, UP, DOWN, LEFT, RIGHT). */
    public void onKeyEvent(String key, boolean isDown) {
        if (key == null) {
            return;
        }
        String name = key.toUpperCase();
        if ("LT".equals(name)) {
            leftTrigger = isDown ? (byte) 0xFF : 0;
        } else if ("RT".equals(name)) {
            rightTrigger = isDown ? (byte) 0xFF : 0;
        } else {
            Short flag = BUTTONS.get(name);
            if (flag == null) {
                return;
            }
            buttons = (short) (isDown ? buttons | flag : buttons & ~flag);
        }
        send();
    }

    /** angle in radians (0 = right, counter-clockwise), distance 0..1 from the centre. */
    public void onStick(double angle, float distance, int type) {
        float d = Math.max(0f, Math.min(distance, 1f));
        short x = (short) (Math.cos(angle) * d * Short.MAX_VALUE);
        short y = (short) (Math.sin(angle) * d * Short.MAX_VALUE);
        if (type == STICK_LEFT) {
            leftStickX = x;
            leftStickY = y;
        } else {
            rightStickX = x;
            rightStickY = y;
        }
        send();
    }

    /** Everything released and centred; the neutral state is sent if the pad is shown. */
    public void reset() {
        buttons = 0;
        leftTrigger = rightTrigger = 0;
        leftStickX = leftStickY = rightStickX = rightStickY = 0;
        send();
    }

    private void send() {
        if (active) {
            connection.sendControllerInput((short) 0, (short) 1, buttons, leftTrigger, rightTrigger,
                    leftStickX, leftStickY, rightStickX, rightStickY);
        }
    }
}
