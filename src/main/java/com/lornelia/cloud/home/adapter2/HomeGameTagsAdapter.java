/*
 * Binds each HomeGameBean into a row showing the live flag, title and cover image, plus a strip of
 * tag chips inflated from the item's tag strings, and wires the tv_operation view to start a
 * connection for that product. A click stores the product's info icon URL in app preferences,
 * calls ServiceHelper.connect with the product code, and then reports the connect event.
 */
package com.lornelia.cloud.home.adapter2;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.home.page.adapter.HomeModuleAdapter;
import com.lornelia.cloud.util.ConnectEventReporter;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeGameTagsAdapter extends BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> {

    public HomeGameTagsAdapter(List<HomeGameBean> data) {
        super(R.layout.item_home_model_7, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeGameBean item) {
        HomeModuleAdapter.bindLiveFlag(helper, item);
        helper.setText(com.dalong.matisse.R.id.tv_title, item.getProduct_name());
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_picture);
        ivPicture.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(item.getProduct_main_image())
                        .build()
        );



        // Old chips are removed first so a rebound row doesn't stack tags or keep an earlier
        // item's; a null or empty list then adds none.
        LinearLayout llTags = helper.getView(R.id.ll_tags);
        llTags.removeAllViews();
        if (item.getTags() != null && !item.getTags().isEmpty()) {
            for (String tag : item.getTags()) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_game_tag, llTags, false);
                textView.setText(tag);
                llTags.addView(textView);
            }
        }

        // The listener is replaced on every bind and captures this item, so a recycled row acts on
        // its current product. The cast throws ClassCastException if mContext is not an
        // AppCompatActivity.
        helper.getView(R.id.tv_operation).setOnClickListener(view -> {
            // This value is saved before connect is called, so it is already in preferences when
            // connect runs.
            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", item.getProduct_info_icon());
            ServiceHelper.getInstance().connect((AppCompatActivity) this.mContext, item.getProduct_code());

            // 点击产品的时候上报
            ConnectEventReporter.reportPageConnect(item.getProduct_name(), "1", "图标", item.getProduct_code());
        });
    }


}
