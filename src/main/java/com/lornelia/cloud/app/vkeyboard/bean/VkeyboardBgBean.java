package com.lornelia.cloud.app.vkeyboard.bean;

/**
 * The background picture of the virtual-keyboard editor, kept in AppCache (saveVkeyboardBg /
 * getVkeyboardBg); VKeyboardEditActivity shows img_url behind the keys when it is set.
 */
public class VkeyboardBgBean {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
