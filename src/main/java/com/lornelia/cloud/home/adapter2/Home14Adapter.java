/*
 * Binds reservable product cards in a horizontal row: an optional tag, a title, a reservation
 * count, a Fresco image and an order button. The tag shows the "often used" label on green when
 * is_often is 1, and otherwise the product's own superscript text and colour. Margins depend on
 * the position, which gives the row wider outer edges. The order button has three states: hidden,
 * already ordered, or clickable. The layout's own look is saved in the button's tag so that a
 * recycled button can switch back to it.
 */
package com.lornelia.cloud.home.adapter2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.home.event.HomeOrderEvent;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class Home14Adapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public Home14Adapter(List<HomeGameBean> data) {
        super(R.layout.item_item_home_module_14, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        // Visibility follows whether either flag is 1. When both are set, the is_often branch
        // wins.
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
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        // The formatted default_order count is followed by a fixed Chinese suffix meaning "people
        // reserved".
        helper.setText(R.id.tv_order_person_count, StringUtils.formatValue(item.getDefault_order()) + "人预约");
        SimpleDraweeView imageView = helper.getView(R.id.iv_picture);
        // setAutoPlayAnimations makes animated images start playing once they load.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(item.getProduct_main_image())
                .build());

        // The first item gets px24, 0, px16, 0; the last gets 0, 0, px24, 0; middle items get all
        // zeros. With a single item, only the first branch runs. Zeroing the middle items clears
        // margins a recycled view carried from an end position.
        if (helper.getAdapterPosition() == 0) {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0, ResourceUtilsKt.getDimenPx(R.dimen.px16), 0);
        }else if (helper.getAdapterPosition() == getData().size()-1 ){
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, ResourceUtilsKt.getDimenPx(R.dimen.px24), 0);
        } else {
            HomeSectionUtils.INSTANCE.setViewMargins(helper.itemView, 0, 0, 0, 0);
        }

        TextView tvOrder = (TextView) helper.getView(R.id.tv_order);
        // The layout's own look of the button, kept before the "ordered" state first replaces it.
        if (tvOrder.getTag() == null) {
            tvOrder.setTag(new Object[]{tvOrder.getBackground(), tvOrder.getTextColors(), tvOrder.getText()});
        }
        Object[] orderLook = (Object[]) tvOrder.getTag();
        // is_order 0 hides the button. Otherwise, user_order 1 shows the grey "ordered" look with
        // no click action.
        if (item.is_order() == 0) {
            tvOrder.setVisibility(View.GONE);
        } else {
            tvOrder.setVisibility(View.VISIBLE);
            if (item.getUser_order() == 1) {
                tvOrder.setOnClickListener(null);
                tvOrder.setBackgroundResource(R.drawable.shape_home_ordered);
                tvOrder.setTextColor(mContext.getResources().getColor(R.color.color_c4c4c4));
                tvOrder.setText(mContext.getResources().getString(R.string.home_ordered));
            } else {
                // Restores the saved look, undoing the ordered style a recycled view may still
                // carry.
                tvOrder.setBackground((Drawable) orderLook[0]);
                tvOrder.setTextColor((ColorStateList) orderLook[1]);
                tvOrder.setText((CharSequence) orderLook[2]);
                // The click only posts a HomeOrderEvent carrying product id, name and code to
                // the EventBus. The button itself is not changed here.
                tvOrder.setOnClickListener(v -> {
                    // 预约
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HomeOrderEvent(item.getProduct_info_id(),item.getProduct_name(),item.getProduct_code()));
                });
            }
        }
    }
}
