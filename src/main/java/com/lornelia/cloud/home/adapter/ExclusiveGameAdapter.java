/*
 * Binds each ExclusiveBean to an item_exclusive_game row showing a cover, a name, up to three tag
 * chips and a play button. Tapping play stores the game's icon under a shared preference key, then
 * asks ServiceHelper to connect to the product code. The cast requires the adapter's context to be
 * an AppCompatActivity.
 */
package com.lornelia.cloud.home.adapter;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ExclusiveBean;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class ExclusiveGameAdapter extends BaseQuickAdapter2<ExclusiveBean, BaseViewHolder2> {


  public ExclusiveGameAdapter() {
    super(R.layout.item_exclusive_game);
  }

  @Override
  protected void convert(BaseViewHolder2 helper, ExclusiveBean item) {
    GlideUtils.loadNoAnimationTarget(mContext, (ImageView)helper.getView(R.id.iv_cover), item.getGame_icon());
    helper.setText(R.id.tv_name, item.getGame_name());
    LinearLayout linearLayout = helper.getView(R.id.ll_tags);
    // Recycled rows still hold the previous item's chips, which would pile up if they were not
    // cleared here.
    linearLayout.removeAllViews();
    if (item.getTags() != null && !item.getTags().isEmpty()) {
      int index = 0;
      for (String s: item.getTags()){
        TextView textView = (TextView) LayoutInflater.from(mContext)
            .inflate(R.layout.item_game_tag, linearLayout, false);
        textView.setText(s);
        linearLayout.addView(textView);
        // Stops after the third chip, so an item with five tags shows only the first three.
        index++;
        if (index >= 3){
          break;
        }
      }
    }

    helper.getView(R.id.tv_play).setOnClickListener(v -> {
      AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", item.getGame_icon());
      ServiceHelper.getInstance().connect((AppCompatActivity) mContext, item.getProduct_code());
    });
  }
}
