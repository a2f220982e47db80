/*
 * Binds HomeGameBean entries into two-column grid cells, each showing a name, a description and a
 * Fresco image that auto-plays animations. The image width is half of the screen width minus 32
 * dp, and the cell's side margins depend on whether its adapter position is even or odd. The cast
 * to GridLayoutManager.LayoutParams requires the RecyclerView to use a GridLayoutManager.
 */
package com.lornelia.cloud.home.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoreGameAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    private int itemWidth;
    public MoreGameAdapter(List<HomeGameBean> data) {
        super(R.layout.item_more_game, data);
    }



    @Override protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        helper.setText(R.id.tv_game_name, item.getProduct_name());
        helper.setText(R.id.tv_game_des, item.getDesc());
        SimpleDraweeView draweeView = helper.getView(R.id.iv_picture);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) draweeView.getLayoutParams();
        // For example, a 1080 px screen at density 3 gives 1080 - 96 = 984, so the image is 492 px
        // wide.
        itemWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dpToPx(mContext, 32);
        linearParams.width = itemWidth / 2;
        draweeView.setLayoutParams(linearParams);
        DraweeController picController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                // 设置动画
                .setUri(item.getProduct_main_image())
                .build();

        draweeView.setController(picController);
        LinearLayout llItem = helper.getView(R.id.ll_item);
        GridLayoutManager.LayoutParams linearLayoutParams = (GridLayoutManager.LayoutParams) llItem.getLayoutParams();
        // Even positions get 12 dp left and 4 dp right, and odd ones the mirror, which leaves 12
        // dp at each screen edge and 8 dp between columns. NO_POSITION (-1) gives -1 % 2 == -1 in
        // Java, so it matches neither branch and keeps its old margins.
        if (helper.getAdapterPosition() % 2 == 0) {
            linearLayoutParams.leftMargin = DensityUtil.dpToPx(mContext, 12);
            linearLayoutParams.rightMargin = DensityUtil.dpToPx(mContext, 4);
        } else if (helper.getAdapterPosition() % 2 == 1) {
            linearLayoutParams.leftMargin = DensityUtil.dpToPx(mContext, 4);
            linearLayoutParams.rightMargin = DensityUtil.dpToPx(mContext, 12);
        }
        llItem.setLayoutParams(linearLayoutParams);
    }
}
