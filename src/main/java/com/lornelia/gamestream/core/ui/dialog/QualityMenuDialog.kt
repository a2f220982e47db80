/*
 * Shows a full-screen in-game menu that is driven by D-pad focus: the user can go back, pick one
 * of four quality grades, see a controller QR code, or exit the game after a confirmation prompt.
 * Back, the grade choice and the confirmed exit are reported through MenuListener. The constructor
 * loads the layout, wires the click, key and focus listeners, draws the QR code from stored
 * preferences and highlights the stored bitrate grade. Focus moves down from the back item to the
 * controller item, right from the quality item into its four options, and left back out. The
 * focusEnabled flag is shared by those key handlers, the quality item's focus listener and show(),
 * and it keeps the options panel visible while focus is inside it.
 */
package com.lornelia.gamestream.core.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.lornelia.base.db.SPController
import com.lornelia.dlbaselib.dialog.HintDialog2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.utils.Tool

class QualityMenuDialog(mContext: Context) : Dialog(mContext, R.style.transparentFrameWindowStyleCalendar), View.OnClickListener {
    /**
     * Kept so that the exit confirmation dialog and the drawable lookup can use the same context
     * the dialog was built with.
     */
    private val context: Context
    var qrCodeView: ImageView
    var quality1Text: TextView
    var quality2Text: TextView
    var quality3Text: TextView
    var quality4Text: TextView
    var quality1Icon: ImageView
    var quality2Icon: ImageView
    var quality3Icon: ImageView
    var quality4Icon: ImageView
    var qualityMenu: LinearLayoutCompat
    var qrCodeFrame: FrameLayout
    var backText: TextView
    var controllerText: TextView
    var qualityText: TextView
    var exitText: TextView
    /**
     * While false, the quality item's focus listener ignores focus changes, so the options panel
     * keeps alpha 1 after focus moves from the quality item into an option. Right on the quality
     * item clears it. Left on an option sets it again. show() also resets it if the menu was
     * closed while it was false.
     */
    var focusEnabled = true
    var listener: MenuListener? = null
    var focusWatchdog: Runnable

    /**
     * A context that is not an Activity counts as alive, so only a finishing Activity blocks
     * dismissal.
     */
    private val isActivityAlive: Boolean
        get() = if (context is Activity) !context.isFinishing else true

    /**
     * Skips the real dismiss when the owning Activity is finishing. Any exception from the
     * platform dismiss is printed and swallowed, so callers never see it.
     */
    override fun dismiss() {
        try {
            if (isActivityAlive) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles clicks on the four quality options, the back item and the exit item. Each action is
     * reported only if a listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The four option views map to grades 0 to 3 in order; for example, menu_tv_quality_3
            // reports grade 2. The listener hears the grade before the menu closes.
            R.id.menu_tv_quality_1 -> {
                if (listener != null) {
                    listener!!.onQualitySelected(0)
                }
                dismiss()
            }

            R.id.menu_tv_quality_2 -> {
                if (listener != null) {
                    listener!!.onQualitySelected(1)
                }
                dismiss()
            }

            R.id.menu_tv_quality_3 -> {
                if (listener != null) {
                    listener!!.onQualitySelected(2)
                }
                dismiss()
            }
            R.id.menu_tv_quality_4 -> {
                if (listener != null) {
                    listener!!.onQualitySelected(3)
                }
                dismiss()
            }
            // Here the menu closes first and goGoBack's order is reversed from the quality branch:
            // the listener is told after the dismiss.
            R.id.menu_tv_back -> {
                dismiss()
                if (listener != null) {
                    listener!!.goBack()
                }
            }
            // Does not close the menu right away. It opens a confirmation dialog, and the menu
            // stays up unless that dialog reports the confirming button.
            R.id.menu_tv_logout -> {
                val hintDialog2 = HintDialog2(context)
                hintDialog2.setContentText("您确定要退出当前游戏吗?")
                hintDialog2.setButtonTexts("退出游戏", "取消")
                hintDialog2.setHintListener(object : HintDialog2.OnHintButtonListener {
                    override fun onHintBtnClicked(type: Int) {
                        // Only a callback type of 1 reports the exit and closes the menu. Any
                        // other type leaves both dialogs' outcome to HintDialog2 and keeps this
                        // menu open.
                        if (type == 1) {
                            if (listener != null) {
                                listener!!.onLogoutConfirmed()
                            }
                            dismiss()
                        }
                    }
                })
                hintDialog2.show()
            }
        }
    }

    /**
     * Callbacks for the host screen. Grades passed to onQualitySelected are 0 to 3, in the same
     * order as the four option views.
     */
    interface MenuListener {
        fun goBack()
        fun onLogoutConfirmed()
        fun onQualitySelected(grade: Int)
        fun onMenuOpened()
    }

    /**
     * If the menu was last closed while focus was inside the options, focusEnabled is still false
     * and the quality item still has its options-mode styling. This resets the flag, hides the
     * panel and restores the unfocused look before showing the menu again.
     */
    override fun show() {
        if (!focusEnabled) {
            focusEnabled = true
            qualityMenu.alpha = 0f
            qualityText.setBackgroundResource(R.drawable.menu_tv_controller__unfocus_bg)
            qualityText.setTextColor(Color.parseColor("#999999"))
        }
        super.show()
        // Focus is requested after super.show() so that the back item is the starting point for
        // D-pad navigation on each opening.
        backText.requestFocus()
    }

    var tag: Any? = null

    init {
        context = mContext
        setContentView(R.layout.dialog_menu)
        // Stretches the window to fill the screen so the layout can place the menu anywhere.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
        // The system back key can close the menu, but a touch outside the content cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        qrCodeView = findViewById(R.id.iv_qr_code)
        quality1Text = findViewById(R.id.menu_tv_quality_1)
        quality2Text = findViewById(R.id.menu_tv_quality_2)
        quality3Text = findViewById(R.id.menu_tv_quality_3)
        quality4Text = findViewById(R.id.menu_tv_quality_4)
        quality1Icon = findViewById(R.id.menu_iv_quality_1)
        quality2Icon = findViewById(R.id.menu_iv_quality_2)
        quality3Icon = findViewById(R.id.menu_iv_quality_3)
        quality4Icon = findViewById(R.id.menu_iv_quality_4)
        qualityMenu = findViewById(R.id.menu_ll_quality)
        qrCodeFrame = findViewById(R.id.fr_qr_code)
        backText = findViewById(R.id.menu_tv_back)
        controllerText = findViewById(R.id.menu_tv_controller)
        qualityText = findViewById(R.id.menu_tv_quality)
        exitText = findViewById(R.id.menu_tv_logout)
        quality1Text.setOnClickListener(this)
        quality2Text.setOnClickListener(this)
        quality3Text.setOnClickListener(this)
        quality4Text.setOnClickListener(this)
        backText.setOnClickListener(this)
        exitText.setOnClickListener(this)
        // Only the key-down (non-up) event of a downward D-pad key is consumed. Every other key,
        // and the matching up event, falls through to default handling.
        backText.setOnKeyListener { view, i, keyEvent ->
            // 按下向下方向键时把焦点移到手柄项
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if ((i == KeyEvent.KEYCODE_DPAD_DOWN || i == KeyEvent.KEYCODE_DPAD_DOWN_LEFT || i == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT) && !isActionUp) {
                controllerText.requestFocus()
                true
            } else {
                false
            }
        }
        backText.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                backText.setTextColor(Color.parseColor("#ffffff"))
            } else {
                backText.setTextColor(Color.parseColor("#999999"))
            }
        }
        // The QR code frame is visible only while the controller item holds focus.
        controllerText.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    qrCodeFrame.visibility = View.VISIBLE
                    controllerText.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    qrCodeFrame.visibility = View.GONE
                    controllerText.setTextColor(Color.parseColor("#999999"))
                }
            }
        // The flag is cleared before focus moves to the first option. Otherwise the quality item's
        // focus-loss handler would set the options panel's alpha to 0 as focus entered it. The
        // separate background marks the quality item as the parent of the focused option.
        qualityText.setOnKeyListener { view, i, keyEvent ->
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT && !isActionUp) {
                focusEnabled = false
                qualityText.background = context.resources.getDrawable(
                    R.drawable.menu_quality_666bg
                )
                quality1Text.requestFocus()
                true
            } else {
                false
            }
        }
        // The flag is set before focus returns to the quality item, so that item's focus listener
        // applies the focused look again. Options 2 to 4 below repeat this same handler.
        quality1Text.setOnKeyListener { view, i, keyEvent ->
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if (i == KeyEvent.KEYCODE_DPAD_LEFT && !isActionUp) {
                focusEnabled = true
                qualityText.requestFocus()
                true
            } else {
                false
            }
        }
        quality2Text.setOnKeyListener { view, i, keyEvent ->
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if (i == KeyEvent.KEYCODE_DPAD_LEFT && !isActionUp) {
                focusEnabled = true
                qualityText.requestFocus()
                true
            } else {
                false
            }
        }
        quality3Text.setOnKeyListener { view, i, keyEvent ->
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if (i == KeyEvent.KEYCODE_DPAD_LEFT && !isActionUp) {
                focusEnabled = true
                qualityText.requestFocus()
                true
            } else {
                false
            }
        }
        quality4Text.setOnKeyListener { view, i, keyEvent ->
            val isActionUp = keyEvent.action == KeyEvent.ACTION_UP
            if (i == KeyEvent.KEYCODE_DPAD_LEFT && !isActionUp) {
                focusEnabled = true
                qualityText.requestFocus()
                true
            } else {
                false
            }
        }
        // When the flag is true, focus on the quality item shows the options panel through alpha
        // and applies the white, focused style. Losing focus hides the panel and applies the grey
        // style. The panel is hidden by alpha rather than visibility.
        qualityText.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                hasFocus.toString()
                if (!focusEnabled) {
                    return@OnFocusChangeListener
                }
                if (hasFocus) {
                    qualityMenu.alpha = 1f
                    qualityText.setBackgroundResource(R.drawable.menu_tv_controller__focus_bg)
                    qualityText.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    qualityMenu.alpha = 0f
                    qualityText.setBackgroundResource(R.drawable.menu_tv_controller__unfocus_bg)
                    qualityText.setTextColor(Color.parseColor("#999999"))
                }
            }
        exitText.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    exitText.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    exitText.setTextColor(Color.parseColor("#999999"))
                }
            }
        // Each option shows its icon and white text only while it holds focus. Losing focus hides
        // the icon and turns the text grey. Options 2 to 4 follow the same pattern.
        quality1Text.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    quality1Icon.visibility = View.VISIBLE
                    quality1Text.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    quality1Icon.visibility = View.GONE
                    quality1Text.setTextColor(Color.parseColor("#999999"))
                }
            }
        quality2Text.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    quality2Icon.visibility = View.VISIBLE
                    quality2Text.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    quality2Icon.visibility = View.GONE
                    quality2Text.setTextColor(Color.parseColor("#999999"))
                }
            }
        quality3Text.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    quality3Icon.visibility = View.VISIBLE
                    quality3Text.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    quality3Icon.visibility = View.GONE
                    quality3Text.setTextColor(Color.parseColor("#999999"))
                }
            }
        quality4Text.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    quality4Icon.visibility = View.VISIBLE
                    quality4Text.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    quality4Icon.visibility = View.GONE
                    quality4Text.setTextColor(Color.parseColor("#999999"))
                }
            }
        // The QR bitmap is built only once, from the stored "qrcode" preference, with an empty
        // string if the preference is absent. A change to that preference appears only in a newly
        // built dialog.
        qrCodeView.setImageBitmap(
            Tool.createQRCodeBitmap(
                SPController
                    .getInstance().getString(
                        "qrcode", ""
                    ), 1200,
                1200, "H", "1", Color.BLACK, Color.TRANSPARENT
            )
        )
        val spController = SPController.getInstance()
        // Gives white text to the option that matches the stored grade and grey text to the other
        // three. For example, grade 2 whitens menu_tv_quality_3. A grade outside 0 to 3 matches no
        // branch and leaves the layout's own colours.
        when (spController.bitrateGrade) {
            0 -> {
                quality1Icon.visibility = View.GONE
                quality1Text.setTextColor(Color.parseColor("#ffffff"))
                quality2Icon.visibility = View.GONE
                quality2Text.setTextColor(Color.parseColor("#999999"))
                quality3Icon.visibility = View.GONE
                quality3Text.setTextColor(Color.parseColor("#999999"))
                quality4Icon.visibility = View.GONE
                quality4Text.setTextColor(Color.parseColor("#999999"))
            }

            1 -> {
                quality2Icon.visibility = View.GONE
                quality2Text.setTextColor(Color.parseColor("#ffffff"))
                quality1Icon.visibility = View.GONE
                quality1Text.setTextColor(Color.parseColor("#999999"))
                quality3Icon.visibility = View.GONE
                quality3Text.setTextColor(Color.parseColor("#999999"))
                quality4Icon.visibility = View.GONE
                quality4Text.setTextColor(Color.parseColor("#999999"))
            }

            2 -> {
                quality3Icon.visibility = View.GONE
                quality3Text.setTextColor(Color.parseColor("#ffffff"))
                quality2Icon.visibility = View.GONE
                quality2Text.setTextColor(Color.parseColor("#999999"))
                quality1Icon.visibility = View.GONE
                quality1Text.setTextColor(Color.parseColor("#999999"))
                quality4Icon.visibility = View.GONE
                quality4Text.setTextColor(Color.parseColor("#999999"))
            }

            3 -> {
                quality4Icon.visibility = View.GONE
                quality4Text.setTextColor(Color.parseColor("#ffffff"))
                quality2Icon.visibility = View.GONE
                quality2Text.setTextColor(Color.parseColor("#999999"))
                quality3Icon.visibility = View.GONE
                quality3Text.setTextColor(Color.parseColor("#999999"))
                quality1Icon.visibility = View.GONE
                quality1Text.setTextColor(Color.parseColor("#999999"))
            }
        }

        focusWatchdog = Runnable {
            while (true) {
                try {
                    Thread.sleep(5000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                val focus = window?.decorView?.findFocus()
                focus.toString()
            }
        }
    }

    companion object {
        const val MODE_FIRST: Int = 1
        const val MODE_SECOND: Int = 2
        const val MODE_THIRD: Int = 3
    }
}
