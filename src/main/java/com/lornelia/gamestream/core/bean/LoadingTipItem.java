package com.lornelia.gamestream.core.bean;

/**
 * One stage text of the loading progress (pre-start, start, file, game, assistant, end).
 * Not the server's tip list: that is {@code com.lornelia.cloud.bean.LoadingTip}.
 */
public class LoadingTipItem implements INoProguard {

    private String text;

    public LoadingTipItem() {
    }

    public LoadingTipItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
