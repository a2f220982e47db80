/*
 * Describes one tab menu entry: its id, click type and link, name, color and icons, and optional
 * guide text with its display rule. The int fields read 0 and the String fields read null until
 * set. The one exception is getJump_link, which never returns null. showed is a plain flag that
 * callers can flip with setShowed.
 */
package com.lornelia.cloud.bean;

import android.text.TextUtils;

public class TabMenuBean {

    private int id;
    private int click_type;//跳转类型
    private String jump_link;//跳转链接
    private String menu_name;//菜单名
    private String menu_name_color;//菜单名字颜色
    private String menu_icon;//菜单图标
    private String menu_icon_select;//选中的菜单图标
    private String guide_text; //	文案内容
    private String guide_color;//	文案背景色
    /**
     * Stored as int, not boolean; the class does not limit its values.
     */
    private int show_guide;//	是否显示文案
    private int msg_remind;
    private int guide_show_rule; // 文案显示规则
    /**
     * Not one of the menu's described fields; it starts false and changes only through setShowed.
     */
    private boolean showed;

    /**
     * Leaves every field at its Java default: ints 0, strings null, showed false.
     */
    public TabMenuBean() {

    }

    /**
     * Sets only the link and click type; the id, name, icons and guide fields keep their defaults,
     * so getMenu_name, for example, returns null.
     */
    public TabMenuBean(String linkUrl, int clickType) {
        this.jump_link = linkUrl;
        this.click_type = clickType;
    }

    public String getMenu_icon() {
        return menu_icon;
    }

    public void setMenu_icon(String menu_icon) {
        this.menu_icon = menu_icon;
    }

    public String getMenu_icon_select() {
        return menu_icon_select;
    }

    public void setMenu_icon_select(String menu_icon_select) {
        this.menu_icon_select = menu_icon_select;
    }

    public int getId() {
        return id;
    }
    public int getGuide_show_rule() {
        return guide_show_rule;
    }

    public void setGuide_show_rule(int guide_show_rule) {
        this.guide_show_rule = guide_show_rule;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public String getJump_link() {
        // Turns null or empty into "", so callers can call String methods on the result without a
        // null check; e.g. new TabMenuBean(null, 1).getJump_link() returns "".
        return TextUtils.isEmpty(jump_link) ? "" : jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_name_color() {
        return menu_name_color;
    }

    public void setMenu_name_color(String menu_name_color) {
        this.menu_name_color = menu_name_color;
    }

    public String getGuide_text() {
        return guide_text;
    }

    public void setGuide_text(String guide_text) {
        this.guide_text = guide_text;
    }

    public String getGuide_color() {
        return guide_color;
    }

    public void setGuide_color(String guide_color) {
        this.guide_color = guide_color;
    }

    public int getShow_guide() {
        return show_guide;
    }

    public void setShow_guide(int show_guide) {
        this.show_guide = show_guide;
    }

    public int getMsg_remind() {
        return msg_remind;
    }

    public void setMsg_remind(int msg_remind) {
        this.msg_remind = msg_remind;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
