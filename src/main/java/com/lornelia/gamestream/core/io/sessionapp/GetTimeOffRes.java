package com.lornelia.gamestream.core.io.sessionapp;

/**
 * 挂机时长查询的返回: type is the index of the chosen option (4 = custom), value the custom minutes.
 */
public class GetTimeOffRes extends SessionAppRes {
    private int type;
    private int value;

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
