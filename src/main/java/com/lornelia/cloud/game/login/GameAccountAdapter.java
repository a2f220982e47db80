/*
 * Lists game accounts for the fast-login popup and marks one row as selected. Official entries
 * show a bundled icon and label, and other entries load their own icon and game name. The
 * selection is a plain index that the owner sets before the list is bound.
 */
package com.lornelia.cloud.game.login;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

public class GameAccountAdapter extends BaseQuickAdapter2<GameAccountInfo, BaseViewHolder2> {
    /**
     * Index of the highlighted row, or -1 when no row is highlighted; it is compared with each
     * row's layout position during binding.
     */
    private int selectedPosition = -1;

    public GameAccountAdapter() {
        super(R.layout.item_pop_game_fast_login);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only the index is stored here, so the change shows on the next binding of the rows, for
     * example after setNewData.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameAccountInfo item) {
        FrameLayout root = helper.getView(R.id.item_pop_game_root);
        ImageView icon = helper.getView(R.id.item_pop_game_icon);
        // Official accounts ignore the item's own icon and name and use the fixed official icon
        // and string resource instead.
        if (item.isOffical()) {
            GlideUtils.loadResourceContext(icon.getContext(),icon, R.mipmap.account_assistant_offical);
            helper.setText(R.id.item_pop_game_name, icon.getContext().getString(R.string.account_assistant_offical));
        } else {
            GlideUtils.loadNoAnimation(icon.getContext(),icon, item.getImgicon());
            helper.setText(R.id.item_pop_game_name, item.getGamename());
        }
        root.setSelected(helper.getLayoutPosition() == selectedPosition);
    }
}
