/*
 * A switch between two text labels, set up from XML attributes when it is built and changed later
 * through setters. Label text and optional thumb and track drawables come from the styleable set,
 * and check changes are forwarded to a single listener field.
 */
package com.lornelia.gamestream.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.lornelia.gamestream.core.R

import kotlinx.android.synthetic.main.dl_view_switch.view.*

class SwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Only one listener is held: each setOnCheckChangedListener call replaces the last one, and
    // nothing is reported while it is null.
    private var onCheckChangedListener: OnCheckChangedListener? = null

    fun interface OnCheckChangedListener {
        fun onCheckChanged(buttonView: CompoundButton, isChecked: Boolean)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.dl_view_switch, this)
        // When attrs is null no values are found, so the labels get null text and the -1 defaults
        // skip both drawables.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.dl_view_switch)
        tv_left.text = typeArray.getString(R.styleable.dl_view_switch_text_left)
        tv_right.text = typeArray.getString(R.styleable.dl_view_switch_text_right)
        // A value of -1 means the attribute is absent, so the layout's own drawable stays unless a
        // resource id is given.
        val thumbRes = typeArray.getResourceId(R.styleable.dl_view_switch_thumb_res, -1)
        if (thumbRes >= 0) {
            dl_switch.setThumbResource(thumbRes)
        }
        val trackRes = typeArray.getResourceId(R.styleable.dl_view_switch_track_res, -1)
        if (trackRes >= 0) {
            dl_switch.setTrackResource(trackRes)
        }
        // The array is recycled only after every attribute has been read, since a TypedArray must
        // not be used once it is recycled.
        typeArray.recycle()
        // Only user presses are reported, not programmatic changes
        dl_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed){
                onCheckChangedListener?.onCheckChanged(buttonView, isChecked)
            }
        }
    }

    fun setChecked(checked: Boolean) {
        // The switch is not pressed here, so this change never reaches the registered listener.
        dl_switch.isChecked = checked
    }

    fun setEnable(enable: Boolean) {
        dl_switch.isEnabled = enable
    }

    fun setLeftText(text: String) {
        tv_left.text = text
    }

    fun setRightText(text: String) {
        tv_right.text = text
    }

    fun setOnCheckChangedListener(lisener: OnCheckChangedListener) {
        this.onCheckChangedListener = lisener
    }

    fun setThumbRes(resId: Int) {
        dl_switch.setThumbResource(resId)
    }

    fun setTrack(resId: Int) {
        dl_switch.setTrackResource(resId)
    }
}
