/*
 * Shows a gamepad layout (directions, triggers, bumpers, stick clicks, face buttons, select, start
 * and a whole cross control) and reports which control the user picks. initView inflates the
 * layout and routes every control's clicks to onClick, which maps the tapped id to a type constant
 * and a localized label for the registered OnHandleAddListener. setSplitCross switches between the
 * single cross image and a split cross container. Child lookups go through findViewCached, which
 * keeps found views until clearViewCache empties the map.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lornelia.gamestream.core.R

class HandleKeyAddView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Filled lazily by findViewCached; a null result is stored too, but a stored null counts as a
     * miss and is searched again.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.dl_vkeyboard_handle_key, this)
        // Each !! makes construction throw if the inflated layout lacks that id.
        findViewCached(R.id.img_handle_cross)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_up)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_left)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_down)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_right)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_lt)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_rt)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_lb)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_rb)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_y)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_x)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_a)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_b)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_ls)!!.setOnClickListener(this)
        findViewCached(R.id.tv_handle_rs)!!.setOnClickListener(this)
        findViewCached(R.id.flt_handle_select)!!.setOnClickListener(this)
        findViewCached(R.id.flt_handle_start)!!.setOnClickListener(this)
    }

    /**
     * The first argument is TYPE_BUTTON or TYPE_CROSS from the companion object; the second is the
     * chosen control's localized label.
     */
    interface OnHandleAddListener {
        fun onHandleKey(TYPE: Int, key: String)
    }

    private var onHandleAddListener: OnHandleAddListener? = null
    override fun onClick(v: View) {
        // With no listener registered, a tap returns here before any id is checked.
        val listener = onHandleAddListener ?: return
        // Compares ids rather than cached instances, so matching does not depend on the cache. The
        // cross is reported by its type with an empty key, while every other control is
        // TYPE_BUTTON with its label.
        if (v.id == R.id.img_handle_cross) {
            listener.onHandleKey(TYPE_CROSS, "")
        } else if (v.id == R.id.tv_handle_up) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keyboard_lfr_up))
        } else if (v.id == R.id.tv_handle_left) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keyboard_lfr_left))
        } else if (v.id == R.id.tv_handle_down) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keyboard_lfr_down))
        } else if (v.id == R.id.tv_handle_right) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keyboard_lfr_right))
        } else if (v.id == R.id.tv_handle_lt) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_lt))
        } else if (v.id == R.id.tv_handle_rt) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_rt))
        } else if (v.id == R.id.tv_handle_lb) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_lb))
        } else if (v.id == R.id.tv_handle_rb) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_rb))
        } else if (v.id == R.id.tv_handle_ls) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_ls))
        } else if (v.id == R.id.tv_handle_rs) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_rs))
        } else if (v.id == R.id.tv_handle_a) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_a))
        } else if (v.id == R.id.tv_handle_b) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_b))
        } else if (v.id == R.id.tv_handle_x) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_x))
        } else if (v.id == R.id.tv_handle_y) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_y))
        } else if (v.id == R.id.flt_handle_select) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_select))
        } else if (v.id == R.id.flt_handle_start) {
            listener.onHandleKey(TYPE_BUTTON, context.getString(R.string.dl_keylabel_start))
        }
    }

    /**
     * Replaces any earlier listener; the parameter is non-null, so this method cannot clear it.
     */
    fun setOnHandleAddListener(onHandleAddListener: OnHandleAddListener) {
        this.onHandleAddListener = onHandleAddListener
    }

    /**
     * With true, hides the clickable cross image and shows flt_handle_cross instead; this class
     * sets no click listener on that container, so onClick reports no taps on it.
     */
    fun setSplitCross(isSpllit: Boolean) {
        //分别设置2种十字键的显示状态
        findViewCached(R.id.img_handle_cross)!!.visibility = if (isSpllit) GONE else VISIBLE
        findViewCached(R.id.flt_handle_cross)!!.visibility = if (isSpllit) VISIBLE else GONE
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

    /**
     * Drops only the remembered references; the next findViewCached call for an id searches the
     * view tree again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        const val TYPE_BUTTON = 0
        const val TYPE_CROSS = 1
    }

    /**
     * Sits after the property declarations so their initializers have already run; if placed above
     * viewCache, its later null initializer would discard the views cached during inflation.
     */
    init {
        initView()
    }
}
