package com.lornelia.gamestream.core.ui.gameviewlocal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.KeyboardHideCountTimerUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayoutLocal
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.HfSettingFragment
import com.evvovia.base.components.AppInfo
import com.evvovia.gamestream.core.binding.helper.GyroMouseController
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.constant.ConstantData

// Part of the GameViewLocal view class: its view-level callbacks (menu type, mouse mode,
// network delay and speed, reconnection text, sensor setup, touch layout, ad dialog).
// Declared elsewhere in the class and used here:
//   private fun cancelCursorAnim()
//   private fun setKeyboardHideStatus(autoHideKeyboardStatus: Int)
//   private fun startCursorAnim()
//   fun showReconnection(b: Boolean)
//   val mIvRealMouseCursor: ImageView
//   val mStreamView: StreamView
//   val mTvReconnectionCount: TextView
//   val mTvStartConectInfo: TextView
open class GameViewLocal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {

    lateinit var mGStreamAppLocal: GStreamAppLocal

    lateinit var mGameViewSubLocal: GameViewSubLocal

    lateinit var mPresenter: GameViewLocalPresenter

    lateinit var mSettingMenu: FloatMenuLayoutLocal

    lateinit var mNetworkSpeedView: NetworkSpeedViewNew

    lateinit var mMouseTouchScreenView: MouseTouchScreenView

    private lateinit var mIvMouseCursor: ImageView

    private var mReconnectionCountFormat: String = ""

    /**
     * Whether the left-mouse touch layout is in use
     */
    private var mIsLeftMouseMode: Boolean = false

    var mInputHelper: InputHelper? = null

    private var mKeyboardHideCountTimer: KeyboardHideCountTimerUtil? = null

    private var mNKeyHFSettingFragment: HfSettingFragment? = null

    fun setMKeyboardHideCountTimer(mKeyboardHideCountTimer: KeyboardHideCountTimerUtil?) {
        this.mKeyboardHideCountTimer = mKeyboardHideCountTimer
    }

    fun setMNKeyHFSettingFragment(mNKeyHFSettingFragment: HfSettingFragment?) {
        this.mNKeyHFSettingFragment = mNKeyHFSettingFragment
    }

    /**
     * Menu Settings
     */
    override fun setMenuType(type: Int) {
        if (::mSettingMenu.isInitialized) {
            mSettingMenu.setMenuType(type)
        }
    }

    override fun setMouseMode(mouseMode: Boolean, changeMouseTouchView: Boolean) {
        // A forced pointer mode overrides the requested mode
        var mouseMode =
            if (mGStreamAppLocal.isForcePointerMode) true
            else mouseMode
        // Only ever switches to the left layout here, and only in touch mode with
        // changeMouseTouchView set; a left layout already in place stays, and nothing here
        // switches back to right.
        if (!mouseMode
            && changeMouseTouchView
            && !mIsLeftMouseMode
        ) {
            mIsLeftMouseMode = true
        }
        // The touch layout is shown only in touch mode and while the "key_touch_lr_is_open"
        // preference is on, which defaults to true when unset.
        setTouchLrView(mIsLeftMouseMode, !mouseMode && SPControllerLocal.getInstance().getBooleanValue("key_touch_lr_is_open", true))
        ConstantData.IS_TOUCH_MODE = !mouseMode
        if (ConstantData.IS_TOUCH_MODE) {
            mIvMouseCursor.visibility = View.INVISIBLE
            cancelCursorAnim()
        } else {
            // Posted so the cursor is centred on the view's UI thread. A content width of 1920
            // puts x at 960, and the real cursor is shifted back by the input helper's offset.
            mIvMouseCursor.post {
                mIvMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2.0f
                mIvMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2.0f
                // The offset counts as 0 when the stream view ignores it or no input helper is
                // set.
                mIvRealMouseCursor.x = ConstantData.DL_CONTENT_WIDTH / 2.0f - if (mStreamView.ignoresCursorOffset() || mInputHelper == null) 0f else mInputHelper!!.cursorOffsetX()
                mIvRealMouseCursor.y = ConstantData.DL_CONTENT_HEIGHT / 2.0f - if (mStreamView.ignoresCursorOffset() || mInputHelper == null) 0f else mInputHelper!!.cursorOffsetY()
            }
            // The cursor is still positioned above, but stays hidden on a small screen or when
            // DL_CONTROL_TYPE is 3.
            mIvMouseCursor.visibility =
                if (ConstantData.DL_IS_SMALL_SCREEN || ConstantData.DL_CONTROL_TYPE == 3) View.INVISIBLE
                else View.VISIBLE
            // mPreIsSmallScreen lives in the companion object, so one value is shared by every
            // instance of this view.
            if (!mPreIsSmallScreen) {
                startCursorAnim()
            }
        }
        TrackUtil.trackTouchMode(ConstantData.IS_TOUCH_MODE)
    }

    /**
     * Network delay drawing
     *
     * @param delay The network delay to show
     */
    override fun setNetDelay(delay: Int) {
        if (::mNetworkSpeedView.isInitialized) {
            mNetworkSpeedView.setNetworkDealy(delay)
        }
    }

    override fun setNetSpeedViewPoorNet() {
        // mNetworkSpeedView must already be initialized here; the lateinit access throws
        // otherwise.
        mNetworkSpeedView.resetPendingRefreshCount()
    }

    /*
     * Shared listener
     */
    private var mOnGameListener: OnGameViewLocalListener? = null
    /**
     * The listener is forwarded only to the presenter and sub view that are already initialized.
     */
    open fun setOnGameViewListener(listener: OnGameViewLocalListener) {
        this.mOnGameListener = listener
        if (::mPresenter.isInitialized) {
            mPresenter.setListener(listener)
        }
        if (::mGameViewSubLocal.isInitialized) {
            mGameViewSubLocal.setListener(listener)
        }
    }

    /**
     * Shows the number of reconnection attempts.
     */
    override fun setReconnectionCount(count: Int) {
        // Posted so the text and reconnection view are updated on the view's UI thread whatever
        // thread calls this.
        this.post {
            mTvReconnectionCount.text = String.format(mReconnectionCountFormat, count)
            showReconnection(true)
        }
    }

    fun setSensorModel(mGStreamAppLocal: GStreamAppLocal?) {
        if (mGStreamAppLocal == null || mGStreamAppLocal.sensorConfigBean == null) return
        // Any value other than "1", including a null field, falls back to mode 1 and saves it.
        if (mGStreamAppLocal.sensorConfigBean?.is_somatosensory != "1") {
            GyroMouseController.getInstance().mode = 1
            SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 1)
            return
        }

        // 1. The product code decides the sensor mode when it maps to one
        val productCode = Tool.getSensorMode(mGStreamAppLocal.productCode ?: "")
        val gyroscopeMode =
            if (productCode != 0) productCode
            // 2. Otherwise the sensor config flags decide it
            else if (mGStreamAppLocal.sensorConfigBean?.is_somatosensory_model == "1") {
                if (mGStreamAppLocal.sensorConfigBean?.somatosensory_key_model == "1") {
                    2
                } else {
                    5
                }
            } else {
                1
            }
        // The controller and the saved "key_gyroscope_mode" preference are always given the same
        // value.
        GyroMouseController.getInstance().mode = gyroscopeMode
        SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", gyroscopeMode)
    }

    override fun setStartConnectedInfo(info: String?) {
        // Shown only in develop mode and only for non-empty text.
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(info)) {
            this.post { mTvStartConectInfo.text = info }
        }
    }

    /**
     * Applies the left or right mouse touch layout; it is shown only when visible is requested and the screen is not small
     */
    override fun setTouchLrView(isLeftMouse: Boolean, isVisible: Boolean) {
        setKeyboardHideStatus(100)
        mIsLeftMouseMode = isLeftMouse
        // The left or right choice is saved even when the touch view is not yet initialized.
        SPControllerLocal.getInstance().setBooleanValue("key_is_left_mouse_mode", mIsLeftMouseMode)
        if (::mMouseTouchScreenView.isInitialized) {
            mMouseTouchScreenView.setMouseTouchScreen(mIsLeftMouseMode)
            // Set to GONE on a small screen whatever isVisible says.
            mMouseTouchScreenView.visibility = if (isVisible && !ConstantData.DL_IS_SMALL_SCREEN) View.VISIBLE else View.GONE
        }
    }

    override fun showAdDialog(adBean: AdBean?) {
        mGameViewSubLocal.showAdDialog(adBean)
    }

    companion object {
        /**
         * Whether the previous layout was small-screen
         */
        private var mPreIsSmallScreen = false
    }
}
