package com.lornelia.gamestream.core.io.selecthunguptime;

/**
 * One row of the hang-up time list: the option text, a tip (default marker or the custom time)
 * and whether it is the selected option.
 */
public class SelectHungUpTimeBean {
    private String content;
    private String tip;
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
