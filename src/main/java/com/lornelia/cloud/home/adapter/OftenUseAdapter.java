/*
 * Shows frequently used products, each with an icon, a name split into a title and a level, and a
 * status badge. With LUse 0 the badge shows only while the product is queued, and LUse 1 to 4 each
 * set their own text and background. Any other value makes the badge visible but leaves its text
 * unchanged. updateQueueState moves newly queued products in front of the first LUse-0 entry, then
 * redraws the whole list.
 */
package com.lornelia.cloud.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.ViewUtils2;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;

public class OftenUseAdapter extends BaseQuickAdapter2<Products, BaseViewHolder2> {

    public OftenUseAdapter( ) {
        super(R.layout.item_hometab_oftenuse);
    }



    @Override protected void convert(BaseViewHolder2 helper, Products item) {
        final TextView statusView = helper.getView(R.id.item_oftenuse_status);
        final TextView levelView = helper.getView(R.id.item_oftenuse_level);
        final ImageView iconView = helper.getView(R.id.item_oftenuse_icon);
        GlideUtils.loadNoAnimation(iconView.getContext(), iconView, item.getPic_service_main());
        String name = item.getName();
        // The middle dot is checked before the hyphen, so "A·B-C" splits only on the dot, into "A"
        // and "B-C". For example, "Game - Lv2" gives the title "Game" and the level "Lv2" after
        // trimming.
        String[] split = null;
        if (name != null && name.contains("\u00b7")) {
            split = name.split("\u00b7");
        } else if (name != null && name.contains("-")) {
            split = name.split("-");
        }
        // A recycled row would otherwise keep the previous item's level when this name has no
        // second part.
        levelView.setText("");
        if (split != null) {
            helper.setText(R.id.item_oftenuse_name, split[0].trim());
            if (split.length > 1) {
                levelView.setText(split[1].trim());
            }
        } else {
            helper.setText(R.id.item_oftenuse_name, name);
        }

        if (item.getLUse() == 0) {
            // 排队状态才显示
            ViewUtils2.setVisible(item.isInQueue(), statusView);
            if (item.isInQueue()) {
                // 排队状态
                statusView.setText(ResourceUtils.getFormattedString(R.string.queueing));
                statusView.setBackgroundResource(R.drawable.shape_ofenused_item_status_queueing);
            }
        } else {
            statusView.setVisibility(View.VISIBLE);
            if (item.getLUse() == 1) {
                //付费中
                statusView.setText(statusView.getContext().getString(R.string.paying));
                statusView.setBackgroundResource(R.drawable.shape_ofenused_item_status_pay);
            } else if (item.getLUse() == 2) {
                statusView.setText(statusView.getContext().getString(R.string.freeing));
                statusView.setBackgroundResource(R.drawable.shape_ofenused_item_status_free);
            } else if (item.getLUse() == 3) {
                statusView.setText(statusView.getContext().getString(R.string.discountPaying));
                statusView.setBackgroundResource(R.drawable.shape_ofenused_item_status_discountpay);
            } else if (item.getLUse() == 4) {
                statusView.setText(statusView.getContext().getString(R.string.rstarting));
                statusView.setBackgroundResource(R.drawable.shape_ofenused_item_status_restarting);
            }
        }

    }

    /**
     * If the product code is listed with a different queue flag, the listed bean takes the new
     * flag. Leaving the queue just refreshes the list. Joining it moves the bean to just before
     * the first item with LUse 0. An unchanged flag returns early. A product not in the list is
     * inserted at that same spot. When no item has LUse 0, a listed bean goes back to where it
     * was and a product not in the list is not inserted.
     */
    public void updateQueueState(Products newBean) {
        int removedAt = -1;
        // contains relies on Products.equals, but the loop below matches by product code.
        if (mData.contains(newBean)) {
            for (Products bean : mData) {
                if (StringUtils.equals(bean.getProductcode(), newBean.getProductcode())) {
                    if (newBean.isInQueue() == bean.isInQueue()) {
                        return;
                    }
                    bean.setInQueue(newBean.isInQueue());
                    if (!newBean.isInQueue()) {
                        // 取消排队时需刷新
                        notifyDataSetChanged();
                        return;
                    } else {
                        // 排队状态，移除后再添加
                        removedAt = mData.indexOf(bean);
                        mData.remove(bean);
                        // From here the listed instance, now holding the new flag, is what gets
                        // re-inserted, not the argument.
                        newBean = bean;
                        break;
                    }
                }
            }
        }
        // Example: with [P1(LUse 1), P2(LUse 0), P3(LUse 0)], queueing P3 removes it to give [P1,
        // P2], and P3 is then inserted at index 1, giving [P1, P3, P2].
        for (int i = 0; i < mData.size(); i++) {
            Products bean = mData.get(i);
            if (bean.getLUse() == 0) {
                mData.add(i, newBean);
                notifyDataSetChanged();
                return;
            }
        }
        if (removedAt >= 0) {
            mData.add(removedAt, newBean);
            notifyDataSetChanged();
        }
    }


}
