/*
 * Holds one server room candidate with its title, id, delay, network fluctuation value and a
 * level. The level is one of the three constants and defaults to Level_Normal. compareTo orders
 * candidates by delay alone, lowest first.
 */
package com.lornelia.cloud.bean;

import androidx.annotation.NonNull;

public class UsableIdc implements Comparable {

    /**
     * Starts as "", so getTitle returns a non-null value unless setTitle(null) is called.
     */
    private String title = "";
    private String id;// 机房编号
    private int delay; // 延迟
    private int netFluctuate; // 网络抖动值
    /**
     * Starts at 3, the value of Level_Normal; the setters and constructor accept any int without
     * checking it against the constants.
     */
    private int level = 3; // 等级，初始化为 Level_Normal

    /**
     * 最优
     */
    public static final int Level_Excellent = 1;
    /**
     * 良
     */
    public static final int Level_Good = 2;
    /**
     * 一般
     */
    public static final int Level_Normal = 3;

    public UsableIdc() {
    }

    /**
     * Sets every field but title, which stays "".
     */
    public UsableIdc(String id, int delay, int netFluctuate, int level) {
        this.id = id;
        this.delay = delay;
        this.netFluctuate = netFluctuate;
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setNetFluctuate(int netFluctuate) {
        this.netFluctuate = netFluctuate;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public String getId() {
        return this.id;
    }

    public int getNetFluctuate() {
        return this.netFluctuate;
    }

    public int getLevel() {
        return this.level;
    }

    public int getDelay() {
        return this.delay;
    }


    /**
     * o must be a UsableIdc, or the cast throws ClassCastException; netFluctuate and level play no
     * part, e.g. delay 40 vs 65 gives -25, so the 40 ms room sorts first.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        UsableIdc usableIdc = (UsableIdc) o;
        return delay - usableIdc.getDelay();
    }


}
