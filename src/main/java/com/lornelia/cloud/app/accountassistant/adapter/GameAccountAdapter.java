package com.lornelia.cloud.app.accountassistant.adapter;

import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

/**
 * The account assistant's rows: a saved account's game and account name, with edit, delete and
 * play controls whose clicks go to the adapter's OnItemChildClickListener.
 */
public class GameAccountAdapter extends BaseQuickAdapter2<GameAccountInfo, BaseViewHolder2> {

    public GameAccountAdapter() {
        super(R.layout.item_account_assistant);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, GameAccountInfo item) {
        // An account saved without a game shows its account line only.
        helper.setText(R.id.item_account_assistant_tv_game, item.getGamename());
        helper.setGone(R.id.item_account_assistant_tv_game, !TextUtils.isEmpty(item.getGamename()));
        helper.setText(R.id.item_account_assistant_tv_account,
                String.format(mContext.getString(R.string.account_assistant_account), item.getGaccount()));
        helper.addOnClickListener(R.id.item_account_assistant_id_setting,
                R.id.item_account_assistant_id_delete, R.id.item_account_assistant_id_play);
    }
}
