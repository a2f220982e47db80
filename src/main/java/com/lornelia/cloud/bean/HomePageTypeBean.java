package com.lornelia.cloud.bean;

/**
 * The home page style of the A/B test.
 */
public class HomePageTypeBean {

    private int style_type;

    public int getStyle_type() {
        return style_type;
    }
}
