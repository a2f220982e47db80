package com.lornelia.gamestream.core.widget.settingmenu;

import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.recyclerview.BaseDragAdapter;
import com.lornelia.gamestream.core.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The rows of the setting menu: each shows its title; a tap on the title shows or hides its
 * subtitle (help text). collapseAll/expandAll hide or show every subtitle (the help button),
 * resetState collapses them when the menu opens again. Rows can be dragged by the title.
 */
public class SettingMenuAdapter extends BaseDragAdapter<SettingMenuItem, BaseViewHolder2> {

    /** What rows of the menu ask of the menu layout. */
    public interface MenuAdapterListener {
        void onTimedShutdown(float minute, boolean shouldShow);

        void onSensitivityHide();

        void onSensitivityAdd(int index);

        void onTouchLrAdd(int index);

        void onLiveChatVisible(boolean b);

        void onTouchLrRemove();
    }

    /** Ids of the rows whose subtitle is shown. */
    private final Set<Integer> expandedIds = new HashSet<>();
    private SettingMenuListener listener;
    private MenuAdapterListener menuAdapterListener;

    public SettingMenuAdapter() {
        super(R.layout.dl_item_setting_menu, null);
    }

    public void setListener(SettingMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuAdapterListener(MenuAdapterListener menuAdapterListener) {
        this.menuAdapterListener = menuAdapterListener;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, SettingMenuItem item) {
        SettingMenuItem.MenuItemDetail detail = item.menuItemDetail;
        int id = detail == null ? 0 : detail.getId();
        helper.setText(R.id.tv_setting_item_normal, detail == null ? "" : detail.getTitle());
        helper.setText(R.id.tv_setting_item_subtitle, detail == null ? "" : detail.getSubtitle());
        helper.setGone(R.id.tv_setting_item_subtitle, expandedIds.contains(id));
        helper.setOnClickListener(R.id.tv_setting_item_normal, v -> {
            if (!expandedIds.remove(id)) {
                expandedIds.add(id);
            }
            notifyDataSetChanged();
        });
    }

    public void collapseAll() {
        expandedIds.clear();
        notifyDataSetChanged();
    }

    public void expandAll() {
        for (SettingMenuItem item : getData()) {
            if (item.menuItemDetail != null) {
                expandedIds.add(item.menuItemDetail.getId());
            }
        }
        notifyDataSetChanged();
    }

    public void resetState() {
        collapseAll();
    }
}
