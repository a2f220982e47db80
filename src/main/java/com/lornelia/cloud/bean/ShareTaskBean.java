/*
 * Holds one boolean outcome flag, which is false until set.
 */
package com.lornelia.cloud.bean;

public class ShareTaskBean {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
