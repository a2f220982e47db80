/*
 * Binds a home section whose background is a blurred copy of its first game's image, then lets
 * HorizontalGameRow fill the game row. The Glide target for that image is kept in the ImageView's
 * tag, so a rebind of a recycled view can clear the load it started earlier and keep an old
 * section's bitmap from landing on it.
 */
package com.lornelia.cloud.home.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.util.BlurUtils
import com.lornelia.dlbaselib.adapter.BaseViewHolder2

class BlurredBackgroundSection : HorizontalGameRow(
    R.layout.item_home_model_4,
    R.layout.item_item_home_model_4
) {

    override fun bind(
        context: Context?,
        helper: BaseViewHolder2,
        item: SectionBean<HomeSectionBean>
    ) {
        helper.setText(R.id.tv_module_name, item.t.module_name)

        // Load first game image for blurred background
        val background = helper.getView<ImageView>(R.id.iv_background)
        (background.tag as? BlurredBitmapTarget)?.let { Glide.with(context!!).clear(it) }
        // into returns the target it was given, and that target becomes the tag the next bind
        // clears. An empty or null gameList throws here.
        background.tag = Glide.with(context!!).asBitmap().load(item.t.gameList!![0].product_main_image)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(BlurredBitmapTarget(context, helper))

        // Also bind the recycler view games
        super.bind(context, helper, item)
    }

    /** Callback to receive loaded bitmap and apply blur effect */
    private class BlurredBitmapTarget(
        private val context: Context,
        private val helper: BaseViewHolder2
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // The size passed is a fifth of each side, with 25f as the other argument. For
            // example, a 1000×500 image is passed as 200×100.
            val blurred = BlurUtils.scaleAndBlur(
                context, bitmap, 25f, bitmap.width / 5, bitmap.height / 5
            )
            helper.getView<ImageView>(R.id.iv_background).setImageBitmap(blurred)
        }
    }
}
