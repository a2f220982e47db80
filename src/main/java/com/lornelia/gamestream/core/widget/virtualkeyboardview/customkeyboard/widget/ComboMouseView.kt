/*
 * Shows a panel of mouse actions (left, right and middle buttons, scroll up and down) plus a
 * return control, and turns taps on them into callbacks. Inflation in init routes every control to
 * this view's own onClick, which matches the tapped view against cached lookups and either passes
 * that control's localized label to onMouseAddListener or calls onReturn.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lornelia.gamestream.core.R

class ComboMouseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Created on first lookup; an id whose lookup returned null is stored as null and so is
     * searched again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    interface OnMouseAddListener {
        fun onMouseKey(key: String)

        fun onReturn()
    }

    /**
     * While this is null, taps are dropped, because each branch calls it through a safe call.
     */
    var onMouseAddListener: OnMouseAddListener? = null
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.dl_combo_mouse_view, this)
        findViewCached(R.id.tv_return)!!.setOnClickListener(this)
        findViewCached(R.id.llt_mouse_left)!!.setOnClickListener(this)
        findViewCached(R.id.llt_mouse_right)!!.setOnClickListener(this)
        findViewCached(R.id.llt_mouse_middle)!!.setOnClickListener(this)
        findViewCached(R.id.llt_scroll_up)!!.setOnClickListener(this)
        findViewCached(R.id.llt_scroll_down)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Matching compares against the cached instances, so a tap is recognised only if the
        // cache, or a fresh lookup after clearViewCache, yields the same view that was clicked.
        if (findViewCached(R.id.tv_return) == v) {
            onMouseAddListener?.onReturn()
        } else if (findViewCached(R.id.llt_mouse_left) == v) {
            onMouseAddListener?.onMouseKey(context.getString(R.string.dl_keylabel_leftkey))
        } else if (findViewCached(R.id.llt_mouse_right) == v) {
            onMouseAddListener?.onMouseKey(context.getString(R.string.dl_keylabel_rightkey))
        } else if (findViewCached(R.id.llt_mouse_middle) == v) {
            onMouseAddListener?.onMouseKey(context.getString(R.string.dl_keylabel_middlekey))
        } else if (findViewCached(R.id.llt_scroll_up) == v) {
            onMouseAddListener?.onMouseKey(context.getString(R.string.dl_keylabel_scroll_up_show))
        } else if (findViewCached(R.id.llt_scroll_down) == v) {
            onMouseAddListener?.onMouseKey(context.getString(R.string.dl_keylabel_scroll_down_show))
        }
    }

    // Looks up a child view by id, remembering the result for later lookups
    fun findViewCached(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![res]
        if (view == null) {
            view = findViewById(res)
            viewCache!![res] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Runs after the property initializers above it; if moved before viewCache, that field's null
     * initializer would run afterwards and discard the views cached here.
     */
    init {
        initView()
    }
}
