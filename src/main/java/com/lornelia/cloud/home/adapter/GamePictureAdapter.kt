/*
 * Shows each picture URI string in an item_game_picture row by giving its SimpleDraweeView a
 * Fresco controller with animations playing automatically.
 */
package com.lornelia.cloud.home.adapter

import com.lornelia.cloud.R
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView

class GamePictureAdapter : BaseMultiTypeAdapter<String?>(R.layout.item_game_picture) {

    /**
     * A new controller is built on every bind, so a recycled row always switches to the current
     * item's URI.
     */
    override fun convert(helper: BaseViewHolder2, item: String?) {
        val picture = helper.getView<SimpleDraweeView>(R.id.sdv_game_picture)
        val builder = Fresco.newDraweeControllerBuilder()
        val controller: AbstractDraweeController<*, *> = builder.setUri(item)
            .setAutoPlayAnimations(true)
            .build()
        picture.controller = controller

    }
}
