package com.lornelia.gamestream.core.widget.settingmenu;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * One row of the setting menu: its type (e.g. "setting_menu_type_normal", "_switch",
 * "_mouse_speed") and its detail (id, title, subtitle). Stored as JSON by GSCache to keep the
 * order the user dragged.
 */
public class SettingMenuItem implements INoProguard {
    public String itemType;
    public MenuItemDetail menuItemDetail;

    /** The id (which setting), the title and the subtitle (help text) of a row. */
    public static class MenuItemDetail implements INoProguard {
        private int id;
        private String title;
        private String subtitle;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
