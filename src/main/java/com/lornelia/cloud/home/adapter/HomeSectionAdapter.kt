/*
 * Adapts a list of home sections into a grid where each section's type field picks its layout.
 * Some types are drawn as single game cards bound here, and others go to HorizontalGameRow binders
 * that build a horizontal row. A span lookup sizes the cards so two or three share a row, and
 * convert sets margins from each card's index to match. Card content, the tag label and the launch
 * button are filled by the GameCardBinder companion, which works with any holder carrying the same
 * view ids. Click callbacks are installed through bindClickListenerToAll so that cards and rows
 * report to the same listener.
 */
package com.lornelia.cloud.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.HomeGameBean
import com.lornelia.cloud.bean.HomeSectionBean
import com.lornelia.cloud.bean.SectionBean
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.core.base.HeaderMultiTypeAdapter
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.extensions.getResFormatted
import com.lornelia.cloud.util.ActionThrottle
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.ConnectEventReporter
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.tools.RoundedDrawables
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.dlbaselib.adapter.delegate.MultiTypeDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class HomeSectionAdapter :
    HeaderMultiTypeAdapter<SectionBean<HomeSectionBean>>(R.layout.item_home_model_2_new, R.layout.head_home_module, null) {

    /**
     * One binder object per row type serves every section of that type, so any state a binder
     * keeps reflects the last section it bound.
     */
    var blurSection: BlurredBackgroundSection = BlurredBackgroundSection()
    var row5Section: HorizontalGameRow = HorizontalGameRow(R.layout.item_home_model_5, R.layout.item_item_home_model_5)
    var row6Section: HorizontalGameRow = HorizontalGameRow(R.layout.item_home_model_6, R.layout.item_item_home_model_6)
    var row8Section: HorizontalGameRow = HorizontalGameRow(R.layout.item_home_model_8, R.layout.item_item_home_model_8)

    /**
     * This is read when a card is tapped, not when it is bound, so changing it also affects cards
     * already on screen. When it is null, taps do nothing.
     */
    var onGameClickListener: ((HomeGameBean, String) -> Unit)? = null

    /** Registers click listener across all section types */
    fun bindClickListenerToAll(block: (HomeGameBean, String) -> Unit) {
        // Stored for the cards bound in convert and handed to each row binder, which keeps its
        // own copy; setting onGameClickListener directly leaves the binders unchanged.
        onGameClickListener = block
        blurSection.setOnGameClick(block)
        row5Section.setOnGameClick(block)
        row6Section.setOnGameClick(block)
        row8Section.setOnGameClick(block)
    }

    init {
        // Section type → layout resource mapping
        setMultiTypeDelegate(SectionTypeResolver())
        // Each key must equal a value of HomeSectionBean.type, because SectionTypeResolver returns
        // that field as the view type. Types 13, 14, 15 and 17 are given binders instead of plain
        // layouts.
        getMultiTypeDelegate().registerItemType(10, R.layout.item_home_model_1)
        getMultiTypeDelegate().registerItemType(11, R.layout.item_home_model_2_new)
        getMultiTypeDelegate().registerItemType(12, R.layout.item_home_model_3)
        registerItemBinder(13, blurSection)
        registerItemBinder(14, row5Section)
        registerItemBinder(15, row6Section)
        getMultiTypeDelegate().registerItemType(16, R.layout.item_home_model_7)
        registerItemBinder(17, row8Section)
        getMultiTypeDelegate().registerItemType(18, R.layout.item_home_model_9_new)

        // Grid span mapping
        setSpanSizeLookup(object : BaseQuickAdapter2.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int): Int {
                // Other types span 6, so type 11 takes half a row and type 12 a third, putting two
                // and three cards per row; the index % 2 and % 3 margins in convert follow this
                // layout.
                return when (mData[i].t.type) {
                    11 -> 3
                    12 -> 2
                    else -> 6
                }
            }
        })
    }

    override fun convertHeader(helper: BaseViewHolder2, item: SectionBean<HomeSectionBean>) {
        helper.setText(com.dalong.matisse.R.id.tv_title, item.header)
            .setGone(com.dalong.matisse.R.id.tv_title, isNotEmpty(item.header))

        // Holders without an iv_tag view skip the icon entirely.
        helper.getView<ImageView>(R.id.iv_tag)?.let { tagIcon ->
            if (isEmpty(item.obj)) {
                tagIcon.visibility = View.GONE
            } else {
                tagIcon.visibility = View.VISIBLE
                // The last loaded value is kept in the view's tag, so rebinding the same header
                // skips the reload. An untagged view compares unequal and loads.
                if (!item.obj.equals(tagIcon.tag)) {
                    tagIcon.tag = item.obj
                    GlideUtils.loadAutoPlaceholder(mContext, item.obj, tagIcon)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder2, item: SectionBean<HomeSectionBean>) {
        val horizontalTypes = arrayOf(13, 14, 15, 17, 20, 21, 22)

        // Row types are passed to the base adapter's convert and skip the card binding, click,
        // margin and focus setup below.
        if (helper.itemViewType in horizontalTypes) {
            super.convert(helper, item)
            return
        }

        // Use the shared GameCardBinder for standard game items
        GameCardBinder.bindGameCard(mContext, helper, item.t.game!!)

        // Taps rejected by ActionThrottle are dropped, and a null module_name is passed as an
        // empty string.
        helper.itemView.setOnClickListener {
            if (ActionThrottle.isTapTooFrequent()) return@setOnClickListener
            onGameClickListener?.invoke(item.t.game!!, item.t.module_name ?: "")
        }

        // Apply index-based margin spacing
        val lp = helper.itemView.layoutParams as GridLayoutManager.LayoutParams
        // The cast requires the grid layout manager. Only types 11, 12 and 18 get margins here;
        // other types keep the margins already on their layout params.
        when {
            item.t.type == 11 -> when (item.t.index % 2) {
                0 -> {
                    lp.leftMargin = getDimenPx(R.dimen.dp_0)
                    lp.rightMargin = getDimenPx(R.dimen.px24)
                }
                1 -> {
                    lp.leftMargin = getDimenPx(R.dimen.dp_0)
                    lp.rightMargin = getDimenPx(R.dimen.px24)
                }
            }

            // With three cards per row, the outer cards get px24 on their outer edge and the
            // middle card gets px13 on each side. For example, index 7 gives 7 % 3 = 1, the middle
            // card. A negative index matches no branch and leaves the margins unchanged.
            item.t.type == 12 -> when (item.t.index % 3) {
                0 -> {
                    lp.leftMargin = getDimenPx(R.dimen.px24)
                    lp.rightMargin = getDimenPx(R.dimen.px2)
                }
                1 -> {
                    lp.leftMargin = getDimenPx(R.dimen.px13)
                    lp.rightMargin = getDimenPx(R.dimen.px13)
                }
                2 -> {
                    lp.leftMargin = getDimenPx(R.dimen.px2)
                    lp.rightMargin = getDimenPx(R.dimen.px24)
                }
            }

            item.t.type == 18 -> {
                lp.leftMargin = getDimenPx(R.dimen.dp_0)
                lp.rightMargin = getDimenPx(R.dimen.px24)
            }
        }

        val rootLayout = helper.getView<FrameLayout>(R.id.fl_root)
        // Each bind installs a fresh listener that replaces the previous one, so a recycled holder
        // toggles the background of its current fl_root.
        helper.itemView.setOnFocusChangeListener(FocusBackgroundListener(rootLayout))
    }

    /** Maps section types to layout IDs */
    private class SectionTypeResolver : MultiTypeDelegate<SectionBean<HomeSectionBean>>() {
        override fun getItemType(t: SectionBean<HomeSectionBean>): Int {
            return t.t.type
        }
    }

    /** Toggles card background on focus change */
    private class FocusBackgroundListener(
        private val rootLayout: FrameLayout
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                rootLayout.setBackgroundResource(R.drawable.bg_px_20_fouce)
            } else {
                rootLayout.setBackgroundResource(R.drawable.bg_px_20_un_fouce)
            }
        }
    }

    /**
     * These helpers need no adapter instance. Every view is looked up with ?.let, so a layout that
     * lacks a view simply skips that part.
     */
    companion object GameCardBinder {
        /**
         * Binds a game card's tag, title, description, image, tag row and launch button.
         */
        fun bindGameCard(
            context: Context,
            helper: BaseViewHolder2,
            item: HomeGameBean
        ) {
            // Tag label (常用 / superscript)
            helper.getView<TextView>(R.id.tv_tag)?.let { tagTv ->
                helper.setGone(R.id.tv_tag, item.is_often == 1 || item.is_show_superscript == 1)

                // is_often wins over the superscript: when both are 1, the label shows the
                // often-used text on a fixed green background.
                if (item.is_often == 1) {
                    setTagBackground(tagTv, getResFormatted(R.string.module_tag_often_use), "#30CE89")
                } else if (item.is_show_superscript == 1) {
                    setTagBackground(tagTv, item.superscript_text, item.superscript_bg_color)
                }
            }

            // Title
            helper.getView<TextView>(com.dalong.matisse.R.id.tv_title)?.let { titleView ->
                titleView.text = item.product_name
            }

            // Description
            helper.getView<TextView>(R.id.tv_desc)?.let { descView ->
                descView.text = item.desc
            }

            // Game image
            helper.getView<SimpleDraweeView>(R.id.iv_picture)?.let { imageView ->
                val controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(item.product_main_image)
                    .build()
                // Setting a new controller replaces whatever image the recycled view was showing,
                // and animated images start playing on their own.
                imageView.controller = controller
            }

            // Tags row (遊戲標籤)
            helper.getView<LinearLayout>(R.id.ll_tags)?.let { tagsContainer ->
                tagsContainer.removeAllViews()
                // The old tag views were removed just before this, so a recycled holder shows only
                // this game's tags. Null or empty tags leave the row empty.
                if (isNotEmpty(item.tags)) {
                    for (tag in item.tags!!) {
                        // attachToRoot is false so that the container's layout params apply while
                        // the view is added explicitly afterwards.
                        val tagView = LayoutInflater.from(context)
                            .inflate(R.layout.item_game_tag, tagsContainer, false) as TextView
                        tagView.text = tag
                        tagsContainer.addView(tagView)
                    }
                }
            }

            // Launch button
            helper.getView<TextView>(R.id.tv_operation)?.let { launchBtn ->
                launchBtn.setOnClickListener(GameLaunchClickListener(item, context))
            }
        }

        /** Sets the tag text and its rounded background */
        fun setTagBackground(textView: TextView, text: String?, color: String?) {
            textView.text = text
            // A null color falls back to white. The corner radius is px8, with the top-left and
            // bottom-right corners passed as 0f.
            val bg = RoundedDrawables.createRoundedDrawable(
                color ?: "#ffffff",
                getDimenPx(R.dimen.px8).toFloat(), topLeft = 0f, bottomRight = 0f
            )
            textView.background = bg
        }

        /** Launches a cloud game session via the service helper */
        private class GameLaunchClickListener(
            private val bean: HomeGameBean,
            private val context: Context
        ) : View.OnClickListener {
            /**
             * The context must be an AppCompatActivity, since it is cast for
             * ServiceHelper.connect. The icon URL is saved to preferences before connecting, and
             * the launch is reported after connect returns.
             */
            override fun onClick(view: View) {
                AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", bean.product_info_icon)
                ServiceHelper.getInstance().connect(context as AppCompatActivity, bean.product_code)
                // Report the launch click
                ConnectEventReporter.reportPageConnect(
                    bean.product_name, "1", "图标", bean.product_code
                )
            }
        }
    }
}
