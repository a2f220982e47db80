/*
 * Describes one rented account of a product: gcode, product name, expiry time, start mode, the
 * offical flag and a game postfix. Only startmode and game_postfix can be changed after the bean
 * is built.
 */
package com.lornelia.cloud.bean;

/**
 * A rented game account of a product.
 */
public class RentAccountInfo {

    private int gcode;
    private String product_name;
    /**
     * A string; nothing here parses or compares it.
     */
    private String expire_time;
    private int startmode;
    private boolean offical;
    private String game_postfix;

    public int getGcode() {
        return gcode;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int getStartmode() {
        return startmode;
    }

    public void setStartmode(int startmode) {
        this.startmode = startmode;
    }

    public boolean isOffical() {
        return offical;
    }

    public String getGame_postfix() {
        return game_postfix;
    }

    public void setGame_postfix(String game_postfix) {
        this.game_postfix = game_postfix;
    }
}
