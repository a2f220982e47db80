package com.lornelia.gamestream.core.utils.helper;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;

import java.util.List;

/**
 * 模拟按键: sends keyboard keys by their labels ("Ctrl", "C", "Alt"...) through the virtual
 * keyboard's {@link KeyViewListener} (onIdentifyToggled with the label's key code, as the key views
 * send a keyboard key), as a press, a release, a tap, or a combination (pressed in order and
 * released in reverse order). type is the key type of the caller's key view.
 */
public class AnalogSendKeyHelper {
    private static final AnalogSendKeyHelper INSTANCE = new AnalogSendKeyHelper();
    private KeyViewListener listener;

    public static AnalogSendKeyHelper getInstance() {
        return INSTANCE;
    }

    public void init(KeyViewListener listener) {
        this.listener = listener;
    }

    public boolean isInit() {
        return listener != null;
    }

    public void release() {
        listener = null;
    }

    /** Presses (isPressed true) or releases the key. */
    public void sendKey(String label, int type, boolean isPressed) {
        String code = KeyCodeUtil.getKeyCode(label);
        if (listener != null && !code.isEmpty()) {
            if (!isPressed) {
                // Held 50 ms first, as NvConnection holds Ctrl+Shift+Esc: the own-PC stream sends the
                // held keys every 10 ms, so a key pressed and released at once never reaches the host.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            listener.onIdentifyToggled(Integer.valueOf(code), isPressed);
        }
    }

    /** Taps the key: press then release. */
    public void sendKey(String label, int type) {
        sendKey(label, type, true);
        sendKey(label, type, false);
    }

    /** Presses the keys in order, then releases them in reverse order. */
    public void sendKey(List<String> labels, int type) {
        if (labels == null) {
            return;
        }
        for (String label : labels) {
            sendKey(label, type, true);
        }
        for (int i = labels.size() - 1; i >= 0; i--) {
            sendKey(labels.get(i), type, false);
        }
    }
}
