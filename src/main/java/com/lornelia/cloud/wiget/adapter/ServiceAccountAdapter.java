/*
 * Binds game accounts as selectable cards with a background image, a name, an account line and
 * setting and delete buttons. Selection is one index held in the adapter and compared with each
 * row's adapter position at bind time, so a value passed to setSelectedPosition shows only on rows
 * bound after the call.
 */
package com.lornelia.cloud.wiget.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.wiget.view.RoundedImageView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

public class ServiceAccountAdapter extends BaseQuickAdapter2<GameAccountInfo, BaseViewHolder2> {
    /**
     * 当前选中的项
     */
    private int selectedPosition = -1;

    public ServiceAccountAdapter() {
        super(R.layout.item_service_account);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final GameAccountInfo item) {
        helper.setText(R.id.tv_game_name, item.isOffical() ? "官方账号" : item.getGamename());
        // Mode 12 shows a validity label with the use date; other modes format the account into
        // account_assistant_account. Official accounts override both with a fixed free-use label.
        String use_date = item.getStartmode()==12 ? "租号有效期 ："+item.getUse_date() :String.format(mContext.getString(R.string.account_assistant_account), item.getGaccount());
        helper.setText(R.id.tv_account, item.isOffical() ? "免费使用" : use_date);
        // Registers the setting, delete and background views for the adapter's child click
        // handling.
        helper.addOnClickListener(R.id.iv_setting);
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.iv_bg);
        helper.getView(R.id.fl_out).setSelected(selectedPosition == helper.getAdapterPosition());
        helper.getView(R.id.iv_choose).setSelected(selectedPosition == helper.getAdapterPosition());

        RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.iv_bg);

        // The fallback image depends on mode: mode 11 gets its own background and every other mode
        // the default one.
        GlideUtils.loadGif(imageView.getContext(), item.getImgbg(), imageView,
                item.getStartmode() == 11 ? R.mipmap.account_assistant_steam_bg : R.mipmap.ic_service_account_default_bg);
        // The account line is toggled by whether the mode is other than 11.
        helper.setGone(R.id.tv_account, !(item.getStartmode() == 11));
        // Delete and setting are toggled by the same condition: a non-official account whose mode
        // is neither 11 nor 12.
        helper.setGone(R.id.iv_delete, !item.isOffical() && item.getStartmode() != 11 &&  item.getStartmode() != 12);
        helper.setGone(R.id.iv_setting, !item.isOffical() && item.getStartmode() != 11 && item.getStartmode() != 12);
    }
}
