/*
 * Holds a single open/closed flag, which is false until set.
 */
package com.lornelia.cloud.bean;

public class SocialOpenStateModel {

    /**
     * is_open_live : true  //true,false
     */
    private boolean is_open_live;

    public boolean isIs_open_live() {
        return is_open_live;
    }

    public void setIs_open_live(boolean is_open_live) {
        this.is_open_live = is_open_live;
    }
}
