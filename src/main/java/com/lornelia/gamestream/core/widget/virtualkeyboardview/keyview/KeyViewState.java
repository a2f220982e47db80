/*
 * Holds one key view's mutable label, size, key code and visibility through plain getters and
 * setters.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

public class KeyViewState {
    private String label;
    /**
     * Stays 0 when the label-only constructor is used.
     */
    private float size;
    /**
     * Stays -1 unless setCode or the three-argument constructor assigns it.
     */
    private int code = -1;
    /**
     * Neither constructor sets this, so every new state starts visible.
     */
    private boolean visible = true;

    public KeyViewState(String label) {
        this.label = label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public int getCode() {
        return code;
    }
    public String getLabel() {
        return label;
    }
    public boolean isVisible() {
        return visible;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setCode(int code) {
        this.code = code;
    }
    public KeyViewState(String label, float size, int code) {
        this.label = label;
        this.size = size;
        this.code = code;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
