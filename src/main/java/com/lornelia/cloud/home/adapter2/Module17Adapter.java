/*
 * Binds a three-column grid of game cards with a name, a description and a Fresco image. Each cell
 * is a third of the screen width. The inner block and image are a third minus 12 dp, and that
 * spare width becomes margins that depend on the column. The screen width is read again on every
 * bind.
 */
package com.lornelia.cloud.home.adapter2;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class Module17Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    private int screenWidth;

    public Module17Adapter( List<HomeGameBean> data) {
        super(R.layout.item_item_home_module_17, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        helper.setText(R.id.tv_game_name,item.getProduct_name());
        helper.setText(R.id.tv_game_des,item.getDesc());
        SimpleDraweeView imageView = helper.getView(R.id.iv_picture);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Example: on a 1080-pixel screen where dip2px(12) gives 36, this is 360 minus 36, or 324
        // pixels.
        layoutParams.width = (screenWidth/3) - DensityUtil.dip2px(mContext, 12.0f);
        imageView.setLayoutParams(layoutParams);
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(item.getProduct_main_image())
                .build());

        LinearLayout linItem = helper.getView(R.id.ll_item);
        GridLayoutManager.LayoutParams rootLayoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        GridLayoutManager.LayoutParams itemParams = (GridLayoutManager.LayoutParams) linItem.getLayoutParams();

        itemParams.width = (screenWidth/3) -  DensityUtil.dip2px(mContext, 12.0f);
        // The whole cell is one third of the screen, which is 360 pixels in the example above.
        rootLayoutParams.width = (ScreenUtils.getScreenWidth(mContext)/3);

        // Reset first, because recycled views keep margins from their previous column.
        itemParams.leftMargin = 0;
        itemParams.rightMargin = 0;
        // position%3 of 0, 1 and 2 means the left, middle and right column. The left column gets
        // 12 dp on its left, the middle 6 dp on its left, and the right 12 dp on its right.
        if (helper.getAdapterPosition()%3==0){
            itemParams.leftMargin = DensityUtil.dip2px(mContext, 12.0f);
        }else if (helper.getAdapterPosition()%3==1){
            itemParams.leftMargin = DensityUtil.dip2px(mContext, 6.0f);
            itemParams.leftMargin = DensityUtil.dip2px(mContext, 6.0f);
        }else if (helper.getAdapterPosition()%3==2){
            itemParams.rightMargin = DensityUtil.dip2px(mContext, 12.0f);
        }
        linItem.setLayoutParams(itemParams);
    }

}
