/*
 * Binds recently played products as list items, each with a cover, a blurred background, a name, a
 * last-use time, an attention or live badge and a playing or queueing status. A boolean edit mode
 * decides whether delete buttons appear, and tapping one passes the product code to the listener
 * from setDeleteListener. Each time an item with status 3 is bound, its code and icon are written
 * to shared preferences and QueueFloatingManager is asked to show its floating view.
 */
package com.lornelia.cloud.home.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ProductCodeBeanNew;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.ViewUtils2;
import com.lornelia.cloud.wiget.view.RoundedImageView;
import com.lornelia.cloud.wiget.view.TextImageView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class RecentGameAdapter extends BaseQuickAdapter2<ProductCodeBeanNew.ProductBean, BaseViewHolder2> {

    /**
     * Must be set before any delete tap, because onClick calls it without a null check.
     */
    private OnItemDeleteListener deleteListener;
    private boolean editMode = false;

    public RecentGameAdapter() {
        super(R.layout.item_hometab_recent_games);

    }

    /**
     * 退出编辑模式
     */
    @SuppressLint("NotifyDataSetChanged")
    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    /**
     * 切换编辑模式 (a long press enters it; a second one leaves it)
     */
    @SuppressLint("NotifyDataSetChanged")
    public void enterEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder2 helper, ProductCodeBeanNew.ProductBean item) {
        LinearLayout llGameLive = helper.getView(R.id.ll_game_live_container);
        ImageView liveFlagIcon = helper.getView(R.id.iv_game_live_flag);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        // 只在编辑模式下显示"删除"按钮
        ivDelete.setVisibility((
                editMode
                && item.getStatus() != 3
                && item.getStatus() != 2) ? View.VISIBLE : View.GONE);
        // Attention takes priority over the live count. The container is shown, and the flag icon
        // hidden, only in the first two branches.
        if (item.getAttention() == 1) {
            ViewUtils2.setVisible(true, llGameLive);
            helper.setText(R.id.tv_game_live_flag, R.string.live_flag_attention);
            ViewUtils2.hide(liveFlagIcon);
        } else if (item.getLiveCount() != 0) {   // 直播
            ViewUtils2.setVisible(true, llGameLive);
            helper.setText(R.id.tv_game_live_flag, ResourceUtils.getFormattedString(R.string.live_flag_live_count, item.getLiveCount()));
            ViewUtils2.hide(liveFlagIcon);
        } else {
            ViewUtils2.setVisible(false, llGameLive);
            ViewUtils2.setVisible(true, liveFlagIcon);
        }
        FrameLayout gameStatusFl = helper.getView(R.id.fl_game_status);
        TextImageView gameStatusTv = helper.getView(R.id.tv_game_status);
        RoundedImageView icon = helper.getView(R.id.item_oftenuse_icon);
        RoundedImageView ivBg = helper.getView(R.id.iv_bg);
        // Each image view's tag holds the URL last loaded into it, so a rebind with the same URL
        // skips the reload. On first bind the tag is null and the image loads. equals is called on
        // the item's URL, so that URL must not be null.
        String urlTag = (String) icon.getTag();
        if (!item.getOften_image().equals(urlTag)) {
            icon.setTag(item.getOften_image());
            GlideUtils.loadNoAnimation(icon.getContext(), icon, item.getOften_image());
        }
        String urlTagBg = (String) ivBg.getTag();
        if (!item.getGame_icon().equals(urlTagBg)) {
            ivBg.setTag(item.getGame_icon());
            // Loads the icon blurred with radius 3 and sets the bitmap from the callback.
            GlideUtils.loadBlurredWithRadius(icon.getContext(), item.getGame_icon(),3f, bitmap -> {
                ivBg.setImageBitmap(bitmap);
            });
        }
        helper.setText(R.id.item_oftenuse_name, item.getGame_name());
        helper.setGone(R.id.item_oftenuse_time, !TextUtils.isEmpty(item.getLast_use_time()));
        helper.setText(R.id.item_oftenuse_time, item.getLast_use_time());
        // Status 3 and status 2 also hide the delete button through the edit-mode check above, so
        // playing and queued games show no delete control.
        if (3 == item.getStatus()) {// 正在游玩
            AppPrefs.putPrefApp("my_current_product_code", item.getProduct_code());
            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", item.getGame_icon());
            QueueFloatingManager.getInstance().showFloatingIfNotShown(106);
            gameStatusFl.setVisibility(View.VISIBLE);
            gameStatusTv.setText(mContext.getString(R.string.playing));
            gameStatusTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_status_gaming));
        } else if (2 == item.getStatus()) {// 排队
            gameStatusFl.setVisibility(View.VISIBLE);
            gameStatusTv.setText(mContext.getString(R.string.queueing));
            gameStatusTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_status_waiting));
        } else {// 空闲
            gameStatusFl.setVisibility(View.GONE);
        }
        // Position 0 gets a px24 left margin and the last position a px8 right margin. Every other
        // row is reset to zero because views are recycled. With a single item, the position-0
        // branch wins and no right margin is set.
        if (helper.getAdapterPosition() == 0) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, 0, 0);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ResourceUtilsKt.getDimenPx(R.dimen.px8), 0);
        } else {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, 0, 0);
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come too close together are dropped, so a double tap does not send two
                // delete calls.
                if (ActionThrottle.isTapTooFrequent()) {
                    return;
                }
                deleteListener.onItemDelete(item.getProduct_code());
            }
        });
    }

    /**
     * Receives the product code of the item whose delete button was tapped.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(String productCode);
    }

    public void setDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

}
