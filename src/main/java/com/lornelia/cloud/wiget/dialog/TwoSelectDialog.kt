/*
 * Shows a centered prompt with a message, a left and a right choice, and a close icon. Its views
 * are looked up in onCreate, so the text setters work only after the dialog has been created,
 * usually by the first show; before that the lateinit fields throw. The left and right buttons
 * only notify the registered OnSelectListener and leave the dialog open. The close icon, back and
 * a touch outside close it, and show and dismiss both do nothing while the host Activity is
 * finishing.
 */
package com.lornelia.cloud.wiget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.dlbaselib.util.ScreenUtils

class TwoSelectDialog(context: Context) : Dialog(context, R.style.loading_dialog), View.OnClickListener {
    private lateinit var tvContent: TextView
    private lateinit var tvLeft: TextView
    private lateinit var tvRight: TextView
    private lateinit var imgClose: ImageView
    private lateinit var contentView: View
    fun setContent(msg: String) {
        tvContent.text = msg
    }

    fun setLeftText(msg: String) {
        tvLeft.text = msg
    }

    fun setRightText(msg: String) {
        tvRight.text = msg
    }

    /**
     * Skipped when the context is a finishing Activity, matching the guard in show; any other
     * context always reaches super.dismiss.
     */
    override fun dismiss() {
        val mContext = context
        if (mContext is Activity) {
            val activity = mContext
            if (activity.isFinishing) {
                return
            }
        }
        super.dismiss()
    }

    override fun onClick(v: View?) {
        if (v === tvLeft) {
            // With no listener set, both button taps are ignored, and the dialog stays open in
            // either case.
            if (onSelectListener != null) onSelectListener!!.onLeftClick()
        } else if (v === tvRight) {
            if (onSelectListener != null) onSelectListener!!.onRightClick()
        } else if (v === imgClose) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_two_select, null)
        setContentView(contentView)
        tvContent = contentView.findViewById<View>(R.id.tv_content) as TextView
        tvLeft = contentView.findViewById<View>(R.id.tv_left) as TextView
        tvRight = contentView.findViewById<View>(R.id.tv_right) as TextView
        // The close button id comes from the tv module's resources
        imgClose = contentView.findViewById<View>(com.lornelia.cloud.tv.R.id.img_close) as ImageView
        tvLeft.setOnClickListener(this)
        tvRight.setOnClickListener(this)
        imgClose.setOnClickListener(this)
    }

    override fun show() {
        val mContext = context
        if (mContext is Activity) {
            val activity = mContext
            if (activity.isFinishing) {
                return
            }
        }
        super.show()
        val window = window
        if (window != null) {
            val params = window.attributes
            // Width and centered gravity are written to the window after super.show, so every show
            // reapplies them; the width is whatever ScreenUtils.dp2px returns for 256.
            params.width = ScreenUtils.dp2px(context, 256f)
            window.setGravity(Gravity.CENTER)
            window.attributes = params
        }
    }

    interface OnSelectListener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var onSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        this.onSelectListener = onSelectListener
    }
}
