/*
 * A RecyclerView that fades only its bottom edge: the top strength is always 0 and the bottom is
 * always full, provided fading edges are enabled with a nonzero length. It also keeps a lazy
 * id-to-view lookup cache.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FadingBottomEdgeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Zero strength removes the top fade, even when the list is scrolled down.
     */
    override fun getTopFadingEdgeStrength(): Float {
        return 0.0f
    }

    override fun getBottomFadingEdgeStrength(): Float {
        return 1.0f
    }
}
