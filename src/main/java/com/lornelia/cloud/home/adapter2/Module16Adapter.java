/*
 * Binds a row of game cards in which one selected card is drawn larger than the rest, sized from
 * the screen width. Adapter positions run two ahead of selectedPosition, so selection index 0 sits
 * at adapter position 2. setSelectedPosition refreshes only the old and new slots. A click reaches
 * the listener only from the selected card, and it passes selectedPosition rather than the adapter
 * position. Item views are inflated with the host context and stretched to fill the parent.
 */
package com.lornelia.cloud.home.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class Module16Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    private Context hostContext;
    private OnItemClickListener listener;
    /**
     * Index in the data-based numbering; add 2 to get the adapter position.
     */
    private int selectedPosition = 0; // 默认选中位置

    public Module16Adapter(List<HomeGameBean> data, Context context) {
        super(R.layout.item_item_home_module_16, data);
        this.hostContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {

        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Rebinds both cards so the old one shrinks and the new one grows. For example, moving
        // from 1 to 3 refreshes adapter positions 3 and 5.
        notifyItemChanged(oldPosition + 2);
        notifyItemChanged(selectedPosition + 2);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set explicitly on the next line.
        View view = LayoutInflater.from(hostContext).inflate(R.layout.item_item_home_module_16, null);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder2(view);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {


        helper.setText(R.id.tv_name, item.getProduct_name());
        helper.setText(R.id.tv_des, item.getDesc());
        // Visibility follows whether either flag is 1, and is_often takes precedence over the
        // superscript.
        helper.setGone(R.id.tv_tag, item.is_often() == 1 || item.is_show_superscript() == 1);
        if (item.is_often() == 1) {
            HomeSectionUtils instance = HomeSectionUtils.INSTANCE;
            TextView textView = (TextView) helper.getView(R.id.tv_tag);
            instance.setTitleBackground(textView, ResourceUtilsKt.getResFormatted(R.string.module_tag_often_use), "#30CE89");
        } else if (item.is_show_superscript() == 1) {
            HomeSectionUtils instance = HomeSectionUtils.INSTANCE;
            TextView textView = (TextView) helper.getView(R.id.tv_tag);
            instance.setTitleBackground(textView, item.getSuperscript_text(), item.getSuperscript_bg_color());
        }
        SimpleDraweeView ivImg = (SimpleDraweeView) helper.getView(R.id.iv_picture);
        ivImg.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(item.getProduct_main_image())
                .build());

        CardView cardView = (CardView) helper.getView(R.id.cv_game);
        RelativeLayout rlCardView = (RelativeLayout) helper.getView(R.id.rl_cv);

        RelativeLayout.LayoutParams cardViewParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        RecyclerView.LayoutParams rlCardViewParams = (RecyclerView.LayoutParams) rlCardView.getLayoutParams();
        // Width is the screen width times 200/360 for the selected card and times 160/360
        // otherwise, and height is the width times 267/200, all in integer division. On a
        // 1080-pixel screen the selected card is 600 by 801 and the others are 480 by 640
        // (128160/200 truncates 640.8).
        if (helper.getAdapterPosition() == selectedPosition + 2) {
            int viewWidth = (ScreenUtils.getScreenWidth(hostContext) * 200) / 360; // 计算对应的像素宽度
            int viewHeight = viewWidth * 267 / 200; // 计算对应的像素高度
            cardViewParams.width = viewWidth;
            cardViewParams.height = viewHeight;

        } else {
            int viewWidth = (ScreenUtils.getScreenWidth(hostContext) * 160) / 360; // 计算对应的像素宽度
            int viewHeight = viewWidth * 267 / 200; // 计算对应的像素高度
            cardViewParams.width = viewWidth;
            cardViewParams.height = viewHeight;
        }

        // 设置新的 LayoutParams 给 cardView
        cardView.setLayoutParams(cardViewParams);
        rlCardView.setLayoutParams(rlCardViewParams);

        // 为cardView设置点击事件
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays correct
                // after items move.
                int clickedPosition = helper.getAdapterPosition();
                // Clicks on unselected cards do nothing here.
                if (selectedPosition + 2 == clickedPosition) {
                    listener.onItemClick(selectedPosition);
                }
            }
        });

    }


    // 设置自定义点击监听器接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 设置点击监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; the selected card's clicks call it.
        this.listener = listener;
    }

}
