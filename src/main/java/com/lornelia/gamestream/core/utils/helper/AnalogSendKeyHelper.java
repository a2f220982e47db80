package com.lornelia.gamestream.core.utils.helper;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;

import java.util.List;

/**
 * 模拟按键: sends keys by their labels ("Ctrl", "C", "Alt"...) through the virtual keyboard's
 * {@link KeyViewListener}, as a press, a release, a tap, or a combination (pressed in order and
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
        if (listener != null && label != null) {
            listener.onLabelToggled(label, isPressed);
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
