package com.lornelia.gamestream.core.binding.input;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.lornelia.games.communication.dlstream.NvConnection;

/**
 * 输入法控制: while enabled, text typed for the game's focused text field is sent as key presses
 * (each character through the virtual key map, then translated to Windows key codes). The
 * keyboard layout values from update() are kept for the text keyboard.
 */
public class ImeController {
    private static final short VK_BACK = 0x08;
    private static final byte KEY_DOWN = 3;
    private static final byte KEY_UP = 4;

    private final Activity activity;
    private final NvConnection connection;
    private final KeyCharacterMap keyMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    private boolean enabled;
    private String lastText = "";
    private double keyboardScale = 1.0;
    private float keyboardWidthPx;
    private int keySpacingPx;

    public ImeController(Activity activity, NvConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sends the part of text that is new since the last call; with shouldClear the previous text
     * is first erased with backspaces.
     */
    public void setText(String text, boolean shouldClear) {
        if (!enabled || connection == null || text == null) {
            return;
        }
        String toSend = text;
        if (shouldClear) {
            for (int i = 0; i < lastText.length(); i++) {
                tap(VK_BACK, (byte) 0);
            }
        } else if (text.startsWith(lastText)) {
            toSend = text.substring(lastText.length());
        } else {
            int common = 0;
            while (common < lastText.length() && common < text.length()
                    && lastText.charAt(common) == text.charAt(common)) {
                common++;
            }
            for (int i = common; i < lastText.length(); i++) {
                tap(VK_BACK, (byte) 0);
            }
            toSend = text.substring(common);
        }
        KeyEvent[] events = keyMap.getEvents(toSend.toCharArray());
        if (events != null) {
            for (KeyEvent event : events) {
                short vk = KeyboardTranslator.translate(event.getKeyCode());
                if (vk != 0) {
                    byte modifier = (byte) (event.isShiftPressed() ? 0x01 : 0);
                    connection.sendKey(vk, event.getAction() == KeyEvent.ACTION_DOWN ? KEY_DOWN : KEY_UP, modifier);
                }
            }
        }
        lastText = text;
    }

    private void tap(short vk, byte modifier) {
        connection.sendKey(vk, KEY_DOWN, modifier);
        connection.sendKey(vk, KEY_UP, modifier);
    }

    public void update(double scale, float keyboardWidthPx, int keySpacingPx) {
        this.keyboardScale = scale;
        this.keyboardWidthPx = keyboardWidthPx;
        this.keySpacingPx = keySpacingPx;
    }

    public void reset() {
        lastText = "";
    }
}
