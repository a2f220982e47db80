/*
 * Builds a left joystick control: a full-size touch blocker at the bottom, four direction keys
 * pinned to the top, right, bottom and left edges, and a CRockerView centered on top. Callers pass
 * a KeyConfig through setRockerType to reload the rocker's images and hand an angle listener on to
 * the rocker. They call resize with the frame size, and every child then scales from a 420-unit
 * base. The blocker swallows any touch that no child consumes, unless UiEventKeys.touchPassThrough
 * is set.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew
import kotlin.math.min

/**
 * 左摇杆
 */
class CLeftRockerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Holds the config given to setRockerType and stays null until then.
     */
    var mKeyConfig: KeyConfig? = null
    private var rockerType = 105
    /**
     * The direction keys are created with the view so that resize can reach their layout params;
     * initViews gives each key its KeyConfig, background and edge gravity.
     */
    val upView: CustomKeyViewNew = CustomKeyViewNew(context)
    val rightView: CustomKeyViewNew = CustomKeyViewNew(context)
    val downView: CustomKeyViewNew = CustomKeyViewNew(context)
    val leftView: CustomKeyViewNew = CustomKeyViewNew(context)
    val rocker: CRockerView = CRockerView(context)

    init {
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility", "RtlHardcoded")
    private fun initViews() {
        // 提供一个 View，阻隔触摸事件传递到下层
        val blocker = View(context)
        blocker.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Consumes every touch it receives while touchPassThrough is false, which keeps those
        // touches from the views below this layout.
        blocker.setOnTouchListener(TouchBlocker)

        // Each direction key gets a KeyConfig from createKeyConfig that carries its direction's
        // name.
        upView.setKeyConfig(
            createKeyConfig(resources.getString(R.string.dl_keyboard_lfr_up)))
        upView.background =
            resources.getDrawable(R.drawable.dl_rocker_direction_up_btn)
        val upLp =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        upLp.gravity = Gravity.CENTER_HORIZONTAL
        upView.layoutParams = upLp

        rightView.setKeyConfig(
            createKeyConfig(resources.getString(R.string.dl_keyboard_lfr_right)))
        rightView.background =
            resources.getDrawable(R.drawable.dl_rocker_direction_right_btn)
        val rightLp =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        rightLp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        rightView.layoutParams = rightLp

        downView.setKeyConfig(
            createKeyConfig(resources.getString(R.string.dl_keyboard_lfr_down)))
        // Down reuses the up arrow drawable turned 180 degrees, and left does the same with the
        // right arrow.
        downView.background =
            resources.getDrawable(R.drawable.dl_rocker_direction_up_btn)
        downView.rotation = 180f
        val downLp =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        downLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        downView.layoutParams = downLp

        leftView.setKeyConfig(
            createKeyConfig(resources.getString(R.string.dl_keyboard_lfr_left)))
        leftView.background =
            resources.getDrawable(R.drawable.dl_rocker_direction_right_btn)
        leftView.rotation = 180f
        val leftLp =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        leftLp.gravity = Gravity.CENTER_VERTICAL
        leftView.layoutParams = leftLp

        // mKeyConfig is still null while the constructor runs, so the first image load gets null;
        // setRockerType reloads the images once a config is known.
        rocker.loadRockerImages(mKeyConfig, false, null, null, null)
        val rockerLp =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        rockerLp.gravity = Gravity.CENTER
        rocker.layoutParams = rockerLp

        // FrameLayout offers touches to its last-added children first, so the blocker, added
        // first, only receives touches that the keys and the rocker did not take.
        addView(blocker, blocker.layoutParams)
        addView(upView, upLp)
        addView(rightView, rightLp)
        addView(downView, downLp)
        addView(leftView, leftLp)
        addView(rocker, rockerLp)
    }

    /**
     * Sizes children from the smaller side of the frame against a 420 base: up and down keys
     * 240x72, left and right keys 72x240, rocker 320 square. For fw=840 and fh=630 the base side
     * is 630, so up and down become 360x108, left and right 108x360, and the rocker 480x480. A
     * non-positive size leaves the layout unchanged.
     */
    fun resize(fw: Int, fh: Int) {
        val minLength = min(fw, fh) * 1f
        if (minLength <= 0) {
            return
        }

        // 按 420 的基准尺寸等比缩放
        val define = 420f
        val horizontalWidth = (240 * minLength / define).toInt()
        val horizontalHeight = (72 * minLength / define).toInt()

        // These casts rely on initViews having given every child FrameLayout.LayoutParams; setting
        // the params back requests a new layout.
        val upLp = upView.layoutParams as FrameLayout.LayoutParams
        upLp.width = horizontalWidth
        upLp.height = horizontalHeight
        upView.layoutParams = upLp

        val downLp = downView.layoutParams as FrameLayout.LayoutParams
        downLp.width = horizontalWidth
        downLp.height = horizontalHeight
        downView.layoutParams = downLp

        val rightLp = rightView.layoutParams as FrameLayout.LayoutParams
        // Left and right keys use the horizontal size turned on its side, to match their placement
        // on the vertical edges.
        rightLp.width = horizontalHeight
        rightLp.height = horizontalWidth
        rightView.layoutParams = rightLp

        val leftLp = leftView.layoutParams as FrameLayout.LayoutParams
        leftLp.width = horizontalHeight
        leftLp.height = horizontalWidth
        leftView.layoutParams = leftLp

        val rockerLp = rocker.layoutParams as FrameLayout.LayoutParams
        rockerLp.height = (320 * minLength / define).toInt()
        rockerLp.width = (320 * minLength / define).toInt()
        rocker.layoutParams = rockerLp
    }

    fun setOnAngleChangeListener(listener: CRockerView.AngleListener) {
        rocker?.setOnAngleChangeListener(listener)
    }

    /**
     * A null config is ignored, so the current images and type are kept.
     */
    fun setRockerType(keyConfig: KeyConfig?) {
        if (keyConfig == null) {
            return
        }
        this.mKeyConfig = keyConfig
        rockerType = keyConfig.rockerType

        rocker.loadRockerImages(keyConfig, false, null, null, null)
    }

    /**
     * 构建摇杆上下左右按钮的 KeyConfig。
     *
     * @param mkeyRealName 实际按键名称
     */
    fun createKeyConfig(mkeyRealName: String): KeyConfig {
        val keyConfig = KeyConfig()
        keyConfig.keyRealName = mkeyRealName
        keyConfig.keyShape = 1
        keyConfig.keyStyle = 0
        keyConfig.comboIndex = 1
        keyConfig.keyMode = 5
        return keyConfig
    }

    /**
     * Returning true consumes the event; with passthrough on it returns false, so the touch goes
     * on to the views below.
     */
    private object TouchBlocker : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return !UiEventKeys.touchPassThrough
        }
    }
}
