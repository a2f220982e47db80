/*
 * Declares the callbacks a key view uses to report edits: config, toggle, key-code, position,
 * addition, reset and scale changes.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;

public interface KeyViewListener {
    void onKeyConfigChanged(KeyConfig config);
    /**
     * Identify, key code and label are boxed or reference types in these toggle callbacks, so they
     * can arrive as null.
     */
    void onIdentifyToggled(Integer identify, boolean activated);
    void onKeyCodeToggled(Byte keyCode, boolean activated);
    void onLabelToggled(String label, boolean activated);
    void onKeyCodeChanged(byte newKeyCode);
    void onPositionChanged(boolean isLeft, float xAxis, float yAxis);
    void onKeyAdded(String label, Integer identify, boolean isVisible, int keyCode);
    void onReset();
    void onScaleChanged(double scale, float width, int identify);
}
