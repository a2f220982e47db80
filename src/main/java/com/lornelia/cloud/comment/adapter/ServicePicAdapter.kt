/*
 * Binds the media tiles of a detail screen. Each item takes one layout chosen by its fields: a
 * hidden empty tile, a hot_live card that may start a live stream, a hot_live without a play_url,
 * a picture that opens the gallery, or a video thumbnail that opens VideoAc. The adapter holds at
 * most one player: startPlayer releases any previous one before creating another, and
 * releasePlayer destroys the current one. The hot_live card blurs its logo asynchronously through
 * BlurBitmapCallback, which uses a view tag to drop results that arrive after the holder was
 * rebound. Every row is made focusable and swaps its root background as focus changes.
 */
package com.lornelia.cloud.comment.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.activity.VideoAc
import com.lornelia.cloud.app.gallery.GalleryActivity
import com.lornelia.cloud.bean.HotLive
import com.lornelia.cloud.bean.ServicePicBean
import com.lornelia.cloud.core.base.BaseMultiTypeAdapter
import com.lornelia.cloud.player.PlayerConstants
import com.lornelia.cloud.player.PlayerEventListener
import com.lornelia.cloud.player.TxCloudPlayer
import com.lornelia.cloud.player.VideoPlayerController
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.util.SvgaLoader
import com.lornelia.cloud.wiget.view.CustomJZVideoPlayer
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.tencent.rtmp.ui.TXCloudVideoView

class ServicePicAdapter : BaseMultiTypeAdapter<ServicePicBean>(  R.layout.item_service_game_pic ) {

    private val hotLives = mutableListOf<HotLive>()
    private var productCode: String = ""
    /**
     * Holds the urls of all pictures. A picture click looks up its own image_url here to get the
     * gallery start index, so this list must contain the same strings as the items.
     */
    private val imageUrls = mutableListOf<String>()

    /**
     * The single live player, created in startPlayer and destroyed and cleared in releasePlayer.
     */
    private var player: VideoPlayerController? = null

    fun setHotLives(voiceList: List<HotLive>) {
        hotLives.clear()
        hotLives.addAll(voiceList)
    }

    /**
     * Clears before adding, so repeated calls replace the contents instead of growing the list.
     * The list object stays the same one that the click handlers read at click time.
     */
    fun setImageUrls(urls: List<String>) {
        imageUrls.clear()
        imageUrls.addAll(urls)
    }

    fun setProductCode(productCode: String) {
        this.productCode = productCode
    }

    override fun convert(helper: BaseViewHolder2, item: ServicePicBean) {
        // Holders are recycled, so focus and click state are reset on each bind. Only the picture
        // and video branches set a new click listener, so other layouts never keep a stale one.
        helper.itemView.isFocusable = true
        helper.itemView.isClickable = true
        helper.itemView.isFocusableInTouchMode = true
        helper.itemView.setOnClickListener(null)
        val mRootView = helper.getView<RelativeLayout>(R.id.rfl_pic)
        // An item with no video, no image and no hot_live passes false for every media view.
        if (item.video_url.isEmpty() && item.image_url.isEmpty() && item.hot_live == null) {
            helper.setGone(R.id.rl_voice, false)
            helper.setGone(R.id.video_game, false)
            helper.setGone(R.id.iv_pic, false)
            helper.setGone(R.id.v_default, false)
            helper.setGone(R.id.fl_more_voice, false)
            helper.setGone(R.id.card_view, false)
        } else {
            // The checks run in order: hot_live counts only when both urls are empty. An item with
            // an image_url and a hot_live therefore takes the picture branch.
            if (item.video_url.isEmpty() && item.image_url.isEmpty() && item.hot_live != null) {
                if (StringUtils.isNotEmpty(item.hot_live.play_url)) {
                    helper.setGone(R.id.card_view, true)
                    helper.setGone(R.id.rl_voice, false)
                    helper.setGone(R.id.video_game, false)
                    helper.setGone(R.id.v_default, false)
                    helper.setGone(R.id.iv_pic, false)
                    // An obs_play_loading value of 1 shows the loading state and starts the
                    // stream. Any other value shows the logo cover instead.
                    if (item.hot_live.obs_play_loading == 1) {
                        showLoading(helper)
                        val url = item.hot_live.play_url
                        "url=$url"
                        startPlayer(helper, url!!)
                    } else {
                        showCover(helper)
                    }
                    GlideUtils.loadCircleWithTransform(helper.getView(R.id.iv_cover), item.hot_live.logo?:"", 0)
                    helper.getView<TextView>(R.id.tv_game_name).text = item.hot_live.game_name
                    // Tags iv_blur with this exact item, so BlurBitmapCallback can tell whether
                    // the holder still shows it when the blur arrives.
                    helper.getView<ImageView>(R.id.iv_blur).setTag(R.id.iv_blur, item)
                    // The logo is blurred with radius 18 asynchronously, and the result reaches
                    // iv_blur only through the callback's tag check.
                    GlideUtils.loadBlurredWithRadius(mContext , item.hot_live.logo, 18f, BlurBitmapCallback(helper, item))

                    helper.getView<TextView>(R.id.tv_user_name).text = item.hot_live.realname
                    helper.getView<TextView>(R.id.tv_heat).text = item.hot_live.hotValue.toString()
                } else {
                    helper.setGone(R.id.rl_voice, false)
                    helper.setGone(R.id.video_game, false)
                    helper.setGone(R.id.v_default, false)
                    helper.setGone(R.id.iv_pic, false)
                    helper.setGone(R.id.card_view, false)
                    GlideUtils.loadCircleWithTransform(helper.getView(R.id.iv_cover), item.hot_live.avatar?:"", 0)
                    GlideUtils.loadCircleWithTransform(helper.getView(R.id.iv_voice_bg), item.hot_live.cover?:"", 0)
                    helper.setText(R.id.tv_name, item.hot_live?.realname)
                    helper.setText(R.id.tv_id, "ID:" + (item.hot_live?.id))

                }

            } else if (item.video_url.isEmpty()) {
                // This branch means video_url is empty and image_url is not, because the earlier
                // checks already caught every case with both urls empty.
                helper.setGone(R.id.rl_voice, false)
                helper.setGone(R.id.video_game, false)
                helper.setGone(R.id.v_default, false)
                helper.setGone(R.id.iv_pic, true)
                helper.setGone(R.id.card_view, false)
                var ivPic: ImageView = helper.getView(R.id.iv_pic)
                GlideUtils.loadCircleWithTransform(ivPic, item.image_url, 5)
                // The gallery start index is the first match of image_url in imageUrls. If the url
                // is absent, indexOf passes -1.
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // The gallery gets all set urls and opens at this item's picture.
                        // The cast holds because mutableListOf creates an ArrayList.
                        GalleryActivity.startImages(mContext , imageUrls.indexOf(item.image_url),  imageUrls as ArrayList<String>)
                    }

                })
            } else {
                // Any item with a non-empty video_url lands here, whatever image_url and hot_live
                // hold. An image_url, if present, becomes the player's thumbnail.
                helper.setGone(R.id.rl_voice, false)
                helper.setGone(R.id.video_game, true)
                helper.setGone(R.id.v_default, true)
                helper.setGone(R.id.iv_pic, false)
                helper.setGone(R.id.card_view, false)
                var video_game: CustomJZVideoPlayer = helper.getView(R.id.video_game)
                if (item.image_url.isNotEmpty()) {
                    GlideUtils.loadCircleWithTransform(video_game.thumbImageView, item.image_url ?: "", 0)
                }
                helper.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        if (item.video_url.isNotEmpty()) {
                            VideoAc.start(mContext , item.video_url)
                        }
                    }

                })

            }

        }
        // Set on every bind, whatever the layout. Gaining focus gives the rfl_pic root the focused
        // background, and losing it restores the unfocused one.
        helper.itemView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mRootView.background = mContext.resources.getDrawable(R.drawable.bgdetail_px_20_fouce)
                } else {
                    mRootView.background = mContext.resources.getDrawable(R.drawable.bgdetail_px_20_un_fouce)
                }
            }

        })

    }

    /**
     * Destroys the current player, if any, and nulls the field, so a second call does nothing.
     */
    fun releasePlayer() {
        player?.destroy()
        player = null
    }
    /**
     * Cover state: the logo is shown while the blur and the loading views are hidden. It is used
     * when no stream is loading and after a player error.
     */
    private fun showCover(helper: BaseViewHolder2) {
        helper.setGone(R.id.iv_cover, true)
        helper.setGone(R.id.iv_blur, false)
        helper.setGone(R.id.ll_loading, false)
    }
    /**
     * Loading state: the blur and an 80 by 80 SVGA animation from the wait_loading.svga asset
     * replace the cover until the first frame arrives.
     */
    private fun showLoading(helper: BaseViewHolder2) {
        helper.setGone(R.id.iv_cover, false)
        helper.setGone(R.id.iv_blur, true)
        helper.setGone(R.id.ll_loading, true)
        SvgaLoader.getInstance().loadAssetSvgaSized(
            "wait_loading.svga",
            helper.getView(R.id.svg_loading),
            80,
            80)

    }
    private fun startPlayer(helper: BaseViewHolder2, url: String) {
        // Releasing first keeps a single player. Binding a second streaming row therefore stops
        // the first row's stream.
        releasePlayer()
        player = TxCloudPlayer(mContext, helper.getView<TXCloudVideoView>(R.id.super_player_view), true).apply {
            setEventListener(object : PlayerEventListener() {
                override fun onFirstFrame(name: String) {
                    super.onFirstFrame(name)
                    // On the first frame, the cover, blur and loading views are all hidden, so the
                    // video view underneath shows.
                    helper.setGone(R.id.iv_cover, false)
                    helper.setGone(R.id.iv_blur, false)
                    helper.setGone(R.id.ll_loading, false)
                }

                override fun onPause() {
                    super.onPause()
                }

                override fun onResume() {
                    super.onResume()
                }

                override fun onStopped() {
                    super.onStopped()
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(code: Int, message: String) {
                    super.onError(code, message)
                    // A playback error falls back to the cover state of the holder that started
                    // this player.
                    showCover(helper)
                }

                override fun onPlayTypeChanged(playType: PlayerConstants.PlayType) {
                    super.onPlayTypeChanged(playType)
                }
            })
        }
        player?.startPlay(url)
    }
    /**
     * The blurred bitmap goes into the iv_blur of the holder this callback was built with, unless
     * the holder has since been bound to another item. A null bitmap clears the image.
     */
    private class BlurBitmapCallback(private val helper: BaseViewHolder2, private val item: ServicePicBean) : GlideUtils.BitmapCallback {
        /**
         * The identity check (!==) treats a holder rebound to any other item object as stale, even
         * if that item is equal, and drops the bitmap.
         */
        override fun onBitmapReady(bitmap: Bitmap?) {
            val blur = helper.getView<ImageView>(R.id.iv_blur)
            if (blur.getTag(R.id.iv_blur) !== item) return
            blur.setImageBitmap(bitmap)
        }
    }
}
