/*
 * Extends the JZ standard video player with its own layout, its own start-button images for each
 * player state, and a lazy id-to-view lookup cache. It overrides getLayoutId and updateStartImage
 * from the base player. findCachedView fills viewCache on demand, and clearViewCache empties it so
 * later lookups search the view tree again.
 */
package com.lornelia.cloud.wiget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JZVideoPlayerStandard
import com.lornelia.cloud.R
import java.util.HashMap

class CustomJZVideoPlayer: JZVideoPlayerStandard {
    /**
     * Created on the first findCachedView call and null until then, so calling clearViewCache
     * before any lookup does nothing.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Sets startButton's image from currentState. The values 3, 7 and 6 get their own drawables,
     * and any other value gets the default. retryTextView is visible only when currentState is 6.
     */
    override fun updateStartImage() {
        when {
            currentState == 3 -> {
                startButton.setImageResource(R.drawable.jz_click_pause_selector)
                retryTextView.visibility = View.INVISIBLE
            }
            currentState == 7 -> {
                startButton.setImageResource(R.drawable.jz_click_error_selector)
                retryTextView.visibility = View.INVISIBLE
            }
            currentState == 6 -> {
                startButton.setImageResource(R.drawable.jz_click_replay_selector)
                retryTextView.visibility = View.VISIBLE
            }
            else -> {
                startButton.setImageResource(R.mipmap.ic_service_video_default)
                retryTextView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Delegates with null attributes, as when the player is created in code instead of from XML.
     */
    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.view_jz_layout_custom
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查找 View，并缓存结果
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null reads the same as a missing key, so an id that finds nothing is searched
        // for again on every call. Found views stay cached until clearViewCache, even if they are
        // later removed from the tree.
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
