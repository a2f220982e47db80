package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppSub
import com.lornelia.base.db.SPController
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.util.eventbus.org.greenrobot.EventBus
import com.lornelia.base.util.eventbus.org.greenrobot.Subscribe
import com.lornelia.base.util.eventbus.org.greenrobot.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.QrCodeStateBean
import com.lornelia.gamestream.core.bean.event.LeaveDesktopEvent
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.event.SendMouseEvent
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.GsonUtil
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.RecordAudioPermission
import com.lornelia.gamestream.core.widget.streamview.StreamView
import com.lornelia.gamestream.core.widget.streamview.StreamViewScrollView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor
import j.Call
import j.Callback
import j.OkHttpClient
import j.Request
import j.Response
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

open class GameView : FrameLayout, GameStreamView, SurfaceHolder.Callback, BackgroundDataObserver {
    lateinit var mStreamView : StreamView
    lateinit var mCustomGameboard: CustomKeyboardEditor
    var mMediaHelper : MediaHelper? = null
    private lateinit var mStremViewScrollView: StreamViewScrollView
    lateinit var mPresenter: GameStreamPresenter
    var mInputHelper: StreamInputHandler? = null
    var mWindowHelper: WindowHelper? = null
    private var mQualityHelper: QualityHelper? = null
    private var mCursorHelper: CursorHelper? = null
    private var mIsLeftMouseMode = false
    private var mConnectHelper: AccountLauncher? = null
    lateinit var mGStreamApp: GStreamApp
    lateinit var mActivity:Activity

    private lateinit var mContentView: View
    lateinit var mIvMouseCursor : ImageView
    private var mRootFrameLayout : FrameLayout? = null
    private lateinit var mIvRealMouseCursor : ImageView

    private var mRightMoustTipNum = 0

    private var mIsNeedShowMenu: Boolean? = null
    private var mOnGameListener : OnGameViewListener? = null

    lateinit var mGameViewSub: GameViewSub2
    private var mIsWordkeyboardShowing = false
    private var mIsCustomkeyboardShowing = false
    private lateinit var mGamesListener: IGamesListener

    /**
     * Order matters here. AccountLauncher needs the MediaHelper's streamSession, and the input and
     * quality helpers use the launcher's session. mActivity, mGamesListener, mStreamView,
     * mStremViewScrollView and both cursor views must be assigned before this call, or the
     * lateinit access throws.
     */
    fun initHelper() {
        mWindowHelper = WindowHelper(mActivity)
        mMediaHelper = MediaHelper(mActivity, mGamesListener, mStreamView, this,
                SPController.getInstance().getIntValue("key_net_mode", 0))
        // The stream option is set only when accelerated, to capDelay(bitrate) * 1000. For
        // example, a capDelay of 5 gives 5000.
        if (AccelerateTools.getInstance().isAccelerated) {
            mMediaHelper!!.setStreamOption(
                    AccelerateTools.getInstance().capDelay(SPController.getInstance().bitrate) * 1000
            )
        }
        mConnectHelper = AccountLauncher(mActivity, mGStreamApp, mPresenter.asHelperInterface(),
                mMediaHelper!!.streamSession, mGamesListener)
        mMediaHelper!!.setConnectionInfo(mConnectHelper!!.streamSession)
        mInputHelper = StreamInputHandler(mActivity, mGStreamApp, mConnectHelper!!.streamSession,
                mStremViewScrollView, mStreamView, mIvMouseCursor, mIvRealMouseCursor,mGamesListener,mRootFrameLayout)
        mInputHelper!!.initFlydigi()
        mInputHelper!!.initGyroscope()
        mStreamView.setInputHelper(mInputHelper)
        mCursorHelper = CursorHelper(mActivity, mIvMouseCursor, mIvRealMouseCursor)
        mQualityHelper = QualityHelper(mConnectHelper!!.streamSession, mGStreamApp, mGamesListener)
        mPresenter.attachHelpers(mWindowHelper!!, mMediaHelper!!, mConnectHelper!!, mInputHelper!!,
                mCursorHelper!!, mQualityHelper!!)
    }

    fun initMyView() {
        // Passing this as the root attaches the layout to this view, so inflate returns this
        // GameView, not the layout's own top view.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dl_view_game, this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun leaveDesktop(leaveDesktopBean: LeaveDesktopEvent) {
        if (mOnGameListener!= null){
            mOnGameListener!!.leaveDesktop()
        }
    }

    override fun menuCloseCallback() {
        if (Tool.getWatchMode()== 1 || mCustomGameboard.getKeyboardHideStatus() ==100){
            setKeyboardHideStatus(100)
        }
    }

    override fun notifyDiscountPeriod(packet: String?) {
        // post defers the work to the view's queue, so mGameViewSub is called on the UI thread.
        post {
            mGameViewSub.handleImPacket(packet)
        }
    }

    override fun notifyMessage(messageId: Int, messageArg: Int) {
        post {
            mGameViewSub.handleOperateEvent(messageId, messageArg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mouseEventSend(mouseEvent: SendMouseEvent?) {
        // Every event sets the hide status, even a null one. The cursor animation is cancelled
        // only for a non-null event.
        setKeyboardHideStatus(100)
        if (mouseEvent != null) {
            cancelCursorAnim()
        }
        if (!mIsLeftMouseMode && ConstantData.IS_TOUCH_MODE) {
            // The counter cycles through 0, 1 and 2, so the tip shows on the first of every three
            // events. For example, events 1 to 6 show it on the 1st and the 4th.
            if (mRightMoustTipNum % 3 == 0) {
                showTopToast(mActivity.getString(R.string.dl_tap_is_right_mouse))
            }
            mRightMoustTipNum++
            if (mRightMoustTipNum == 3) {
                mRightMoustTipNum = 0
            }
        }
    }

    /**
     * 获取焦点回调监听
     */

    open fun onCallerWindowFocusChanged(hasWindowFocus: Boolean) {
        mInputHelper?.collapseStatusBar(hasWindowFocus)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key press that closes the keyboard send view is consumed here and never reaches the
        // input helper.
        if (hideKeyboardSendView()) {
            return true
        }
        // Falls through to the default handling when there is no input helper yet, or when the
        // helper does not consume the event.
        return if (mInputHelper == null) super.onKeyDown(keyCode, event)
        else mInputHelper!!.handleKeyDown(event) || super.onKeyDown(keyCode, event)
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) super.onKeyMultiple(keyCode, repeatCount, event)
        else mInputHelper!!.handleKeyCharacters(keyCode, repeatCount, event)
                || super.onKeyMultiple(keyCode, repeatCount, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mInputHelper == null) super.onKeyUp(keyCode, event)
        else mInputHelper!!.handleKeyUp(event) || super.onKeyUp(keyCode, event)
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array, such as from a cancelled request, counts as refused. Only the
        // first result is checked.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 100) {
                EventBus.getDefault().c(RecordAudioPermission(true))
            }
        } else {
            showToast(mActivity.getString(R.string.dl_permission_refused))
        }
    }

    fun openControlPanel(){
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard()
        }
        // The menu is delayed by 300 ms while the custom keyboard is showing, and runs at once
        // otherwise.
        HandlerHelper.getInstance().postDelayed({
            // The activity may finish during the delay, so the menu is not shown then.
            if (mActivity.isFinishing) return@postDelayed
            if (ConstantData.IS_ZSWK) {
                mSettingMenuZSWK.show (mGStreamApp)
            } else {
                // mIsNeedShowMenu is nullable, so null is treated the same as false.
                if (mIsNeedShowMenu == true) {
                    if (mCustomGameboard.getKeyboardHideStatus() ==100){
                        setKeyboardHideStatus(102)
                    }
                    mSettingMenu.show()
                }
            }
        }, if (mIsCustomkeyboardShowing) 300 else 0.toLong())
    }

    //查询二维码
    fun queryQrState(){
        try {
            val httpClient = OkHttpClient.Builder()
                    .d(30, TimeUnit.SECONDS)
                    .e(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .c(true)
                    .build()
            val request = Request.Builder()
                    .b("http://${mGStreamApp.host}:${mGStreamApp.connectivity_port}/queryState")
                    .c()
                    .build()
            val newCall = httpClient.newCall(request)
            newCall.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                }
                override fun onResponse(call: Call?, response: Response?) {
                    if (response?.body() != null) {
                        // Reading the body, parsing it and updating views all run on the UI thread
                        // through post.
                        post {
                            val string = response.body()!!.string()
                            // The response must hold a "data" object, which is mapped to
                            // QrCodeStateBean.
                            val json = JSONObject(string).getJSONObject("data")
                            val bean = GsonUtil.GsonToBean(json.toString(), QrCodeStateBean::class.java)
                            // keyboardId is empty when the account info or its keyboard is null.
                            val keyboardId = (mGStreamApp as GStreamAppSub?)?.gameAccountInfo?.keyboard ?: ""
                            // The timestamp makes every generated URL differ. The size comes from
                            // the queried state.
                            val qrCodeUrl = "https://qr.streaming.example/?ip=${mGStreamApp.host}&port=${mGStreamApp.connectivity_port}&keyboardId=${keyboardId}&randomStr=${System.currentTimeMillis()}&width=${bean.width}&height=${bean.height}"
                            val originalCodeUrl = "二维码url：${qrCodeUrl}---innerip:${mGStreamApp.innerip}"
                            // The latest URL is kept under "qrcode", replacing any earlier one.
                            SPController.getInstance().setStringValue("qrcode", qrCodeUrl)
                            val qrCodeBitmap = Tool.createQRCodeBitmap(qrCodeUrl, 1200, 1200, "H", "1", Color.BLACK, Color.TRANSPARENT)
                            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(qrCodeBitmap)
                            // The QR code is visible only while the queried state is 1.
                            setQrCodeVis(bean.state == 1)
                        }
                    }
                }
            })
        }catch (e:Exception){

        }
    }

    override fun refresh(moshi: Int, arg1: HashMap<String, Any>?) {
        // Only mode 2 is handled. Other values are ignored.
        when(moshi){
            2->{
                // Calling mGameViewSub before it is assigned would throw, so messages that come
                // earlier are dropped.
                if (::mGameViewSub.isInitialized) {
                    mGameViewSub.handleMessages(arg1)
                }
            }
        }
    }

}
