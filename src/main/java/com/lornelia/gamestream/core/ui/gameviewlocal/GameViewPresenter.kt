/*
 * Drives one local game-streaming screen: it keeps the connection state flags, handles the
 * session's AssistantCallback events itself, and turns setting-menu actions, virtual-keyboard
 * events and device tilt into calls on bound helpers. The constructor starts acceleration and
 * stream logging. bindHelpers must then supply the six helpers before initialize builds the
 * listeners and sends the startup requests. Disconnection codes reach onCodeReceived, which picks
 * one server auto repair, a throttled reconnect through reconnectRunnable, or a final stop with an
 * error dialog, while a 120 s timer ends a session that never becomes ready again. onStreamReady
 * cancels pending recovery, and release tears everything down once.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Switch
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.log.StreamLogger
import com.lornelia.base.util.ConfigFromApp
import com.lornelia.base.util.DeviceUtil
import com.lornelia.base.util.GsonHelper
import org.greenrobot.eventbus.EventBus
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.api.SiteApi
import com.lornelia.gamestream.core.api.listener.OnGetAdsListener
import com.lornelia.gamestream.core.api.listener.OnGetUniFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnIsFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnPushStartListener
import com.lornelia.gamestream.core.api.listener.OnRechargeReminderListener
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.SensorConfigBean
import com.lornelia.gamestream.core.bean.ShareData
import com.lornelia.gamestream.core.bean.StatisticsUser
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes
import com.lornelia.gamestream.core.io.connection.PushStartRes
import com.lornelia.gamestream.core.io.connection.RechargeReminderRes
import com.lornelia.gamestream.core.io.log.ConnectionErrorInfo
import com.lornelia.gamestream.core.io.log.ConnectionInfo
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.task.DLUMshare
import com.lornelia.gamestream.core.task.IUMShare
import com.lornelia.gamestream.core.ui.dialog.ConnectDialog
import com.lornelia.gamestream.core.ui.dialog.ShareBoardDialog
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonTaskUtils
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.DateTimeUtil
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.base.util.cache.GsCache
import com.lornelia.gamestream.core.utils.GSDialog
import com.lornelia.gamestream.core.utils.NetIpGUtils
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.AnalogSendKeyHelper
import com.lornelia.gamestream.core.utils.helper.BroadcastHelper
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SwitchKeyboardDialog
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.combo.ComboKeyManager
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.base.components.AppInfo
import com.evvovia.base.io.data.SPController
import com.evvovia.games.communication.dlstream.NvExceptionMsgHelper
import com.lornelia.gamestream.core.base.IGamesListener
import com.lornelia.gamestream.core.bean.LifeCycleBean
import com.lornelia.gamestream.core.bean.QualityDelayTime
import com.evvovia.gamestream.core.binding.helper.AssistantCallback
import com.evvovia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.evvovia.gamestream.core.binding.helper.GameAssistantController
import com.evvovia.gamestream.core.binding.helper.GyroMouseController
import com.evvovia.gamestream.core.binding.helper.HandlerHelper
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.evvovia.gamestream.core.binding.helper.MediaHelper
import com.evvovia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator
import com.lornelia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.task.AudioCapture
import com.lornelia.gamestream.core.task.StatisticsTask
import com.lornelia.gamestream.core.utils.GSLog
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Implements AssistantCallback itself, and getCallback hands out this same instance. The override
 * methods below therefore receive the session's events and share every field with the menu,
 * keyboard and tilt listeners built here.
 */
class GameViewPresenter(
    activity: Activity,
    gameView: GameStreamView,
    gStreamAppLocal: GStreamAppLocal,
    listener: IGamesListener
) : AssistantCallback {
    private val activity: Activity = activity
    private val gameView: GameStreamView = gameView
    private val streamApp: GStreamAppLocal = gStreamAppLocal
    /**
     * Wrapped by mediaHelper.wrapListener into a fresh stream config on every connect attempt, and
     * passed to AudioCapture.requestPermission when audio recording is switched on.
     */
    private var gamesListener: IGamesListener = listener
    private var shareData: ShareData? = null
    /**
     * Read once from the app at construction; bindHelpers turns a null into an empty string. It
     * feeds the tracking calls and is the key setColor uses to save the sensor mode.
     */
    private var productCode: String? = gStreamAppLocal.getProductCode()
    val connectFirst = true
    /**
     * connecting and connected together tell stopConnection whether a session is live. When both
     * are false it only posts a reconnect or stops; otherwise it clears the flags and tears down
     * before deciding to reconnect. connecting is raised by reconnectConnection, reconnectRunnable
     * and setConnecting, and onConnected swaps it for connected.
     */
    private var connecting = false
    private var connected = false
    /**
     * Counts reconnect attempts: each run of reconnectRunnable adds one before any early return
     * and shows the value on the view, and stopReconnecting resets it to 0. onDetailReceived shows
     * the loading view only while it is 0, so that view appears only before the first retry.
     */
    @Volatile
    private var reconnectCount = 0
    /**
     * Set when reconnectRunnable starts connectWithReset, so a second post of the runnable returns
     * early instead of starting a parallel attempt. onConnected, stopConnection and onPortResolved
     * clear it.
     */
    private var reconnecting = false
    /**
     * Time of the last reconnectRunnable run; autoRepair and stopConnection measure elapsed time
     * against it. Because it starts at 0, the first such comparison in a session always finds the
     * gap long enough.
     */
    private var lastConnectTime: Long = 0
    private var windowHelper: WindowHelper? = null
    private var mediaHelper: MediaHelper? = null
    private var connectionHelper: GameAssistantController? = null
    private var inputHelper: InputHelper? = null
    private var cursorHelper: CursorHelper? = null
    private var qualityHelper: QualityHelper? = null
    /**
     * Last code handled by onCodeReceived's recovery branch. It feeds the 120 s timeout dialog,
     * the repair request and the repair watchdog, and autoRepair does nothing while it is still 0.
     */
    private var lastErrorCode = 0
    /**
     * Loaded in init. String.format inserts the numeric code into it, and the result is appended
     * to the exception message in both terminated-connection dialogs.
     */
    private var errorFormat = ""
    @Volatile
    private var errorDialogShown = false
    /**
     * Lowered when a repair request is sent and raised by the repair response. The 8 s watchdog in
     * autoRepair therefore replays the error only when no response has come back.
     */
    private var repairing = false
    @Volatile
    private var quitting = false
    /**
     * onDetailReceived shows the loading view only while this is true and then sets it back to
     * true, so setLoadingShown(false) suppresses the view for the next detail message only.
     */
    private var loadingShown = true
    /**
     * Starts true, so the first onCodeReceived call leaves the multi-room status untouched. That
     * first call clears it, and every later call sets the status to 2.
     */
    private var skipStatusUpdate = true
    /**
     * Written by release and by stopConnection, which copies its argument here before reading it.
     * On the live-session path it therefore equals isNeedReconnect when the reconnect check runs.
     */
    private var needReconnect = true
    /**
     * allowReconnect marks that the single auto repair has been used. failureCount counts later
     * non-final disconnections, and on reaching 3 it resets both, so a further reconnectable code
     * can repair again. Example, code 101 five times with user type 0: a repair, then reconnects
     * with failureCount 1, 2 and 3 (the last resetting both), then a second repair.
     */
    private var allowReconnect = false
    private var failureCount = 0
    /**
     * Time of the last accepted onLatencyUpdated call; updates that arrive within 1000 ms of it
     * are dropped.
     */
    private var lastNetSpeedTime: Long = 0
    /**
     * Non-null while the 120 s reconnect timeout is pending. startReconnectTimer creates only one
     * at a time, and onStreamReady treats its presence as the sign that the ready stream is a
     * recovery.
     */
    private var reconnectTimer: Timer? = null
    private var reconnectTask: TimerTask? = null
    /**
     * Created by startSpeedTimer only on API 25 and below, to refresh the gamepad every 1500 ms;
     * release cancels it.
     */
    private var speedTimer: Timer? = null
    /**
     * Watchdog for an auto repair request: a daemon Timer that fires 8000 ms after the request
     * unless the repair response cancels it first.
     */
    private var autoRepairTimer: Timer? = null
    private var autoRepairTask: TimerTask? = null
    /**
     * Created once and reused. Its toString is the tag that release and the repair watchdog pass
     * to cancelRequestByTag; the field is then nulled, so the next repair builds a fresh listener.
     */
    private var repairListener: OnRepairServerListener? = null
    /**
     * Follows the same reuse and tag-cancel pattern as repairListener; release cancels its pending
     * request.
     */
    private var pushStartListener: OnPushStartListener? = null
    private var adsListener: OnGetAdsListener? = null
    private var rechargeListener: OnRechargeReminderListener? = null
    /**
     * Built by initSettingMenuListeners and handed out by getSettingMenuListener; it stays null
     * until initialize has run.
     */
    private var settingMenuListener: SettingMenuListener? = null
    /**
     * Created lazily by getKeyboardListener and returned to every caller of it. The tilt listener
     * null-checks it on each key event, because tilt events can arrive before it exists.
     */
    private var keyboardListener: KeyViewListener? = null
    private var shareListener: IUMShare.ShareCallback? = null
    private var gameViewListener: OnGameViewLocalListener? = null
    /**
     * Both dialogs are created on first use and then kept; dismissDialogs closes whichever of them
     * is showing.
     */
    private var connectDialog: ConnectDialog? = null
    private var promptDialog: PromptDialog? = null
    /**
     * Posted on EventBus by release to announce the stop; it is always the STOP_CYCLE instance
     * created here.
     */
    private val lifeCycle: LifeCycleBean = LifeCycleBean(LifeCycleBean.STOP_CYCLE)

    /**
     * Collects the stage, detail and warning lines that setStartConnectedInfo shows.
     * StringBuffer.delete returns the same buffer, so the reassignments that clear it keep one
     * object. It is cleared at the start of each reconnect attempt and by
     * reconnectConnection(true).
     */
    private var connectInfoBuffer = StringBuffer()

    /**
     * Set by bindHelpers and again when stage 1 is reported. It is paired with connectEndTime in
     * the ConnectionInfo entries logged at stage 6 and on each disconnection.
     */
    var connectStartTime: String = ""

    var connectEndTime: String = ""

    /**
     * 120000 ms, which is two minutes. If onStreamReady has not cancelled the timeout by then, the
     * session is stopped for good and the error dialog shows lastErrorCode.
     */
    private val reconnectTimeoutMs = 120000L

    /**
     * 5000 ms spacing between connect attempts. autoRepair proceeds only once 4999 ms have passed
     * since lastConnectTime and otherwise retries after 5000 ms. stopConnection reconnects only
     * after 4500 ms (5000 - 500).
     */
    private val repairIntervalMs = 5000L

    private val speedPeriodMs = 1500L

    /**
     * Lets other code read or lower errorDialogShown. Until it is lowered, stopConnection never
     * reconnects, and the timeout timer and auto repair stay off.
     */
    var errorShown: Boolean
        get() = errorDialogShown
        set(isShow) {
            errorDialogShown = isShow
        }

    val isConnected: Boolean
        get() = connected

    /**
     * Lets autoRepair run itself again after a delay; stopReconnecting removes any pending post.
     */
    private val repairRunnable = Runnable { autoRepair() }

    /**
     * One reconnect attempt, posted by stopConnection. It always stamps lastConnectTime and raises
     * the counter, but starts connectWithReset only when no attempt is in flight. The flags are
     * set after the call, so a following stopConnection sees a live session and tears it down
     * before the next attempt.
     */
    private val reconnectRunnable = Runnable {
        GSLog.info("-------diff------> " + (System.currentTimeMillis() - lastConnectTime))
        lastConnectTime = System.currentTimeMillis()
        reconnectCount += 1
        GSLog.info("----> showReconnection doConnectionRunnable 2 : $reconnectCount")
        gameView.setReconnectionCount(reconnectCount)
        if (reconnecting) {
            GSLog.info("conn conn 重连线程 return isReconnecting is true")
            return@Runnable
        }
        // Each attempt starts with empty progress text, so the stage lines shown belong to this
        // attempt only.
        connectInfoBuffer = connectInfoBuffer.delete(0, connectInfoBuffer.length)
        val helper = connectionHelper
        if (helper != null) {
            helper.setSessionFlag(false)
            GSLog.info("conn conn 重连线程 gamestream-common-c111 conn start")
            val session = helper.session
            // A new stream config is wrapped around gamesListener for every attempt. mediaHelper
            // must already be bound through bindHelpers.
            val streamConfig = mediaHelper!!.wrapListener(gamesListener)
            session.connectWithReset(streamConfig, mediaHelper!!.getDecoderRenderer(), true)
            connecting = true
            helper.setPendingRestart(true)
            reconnecting = true
        }
    }

    /**
     * Marks that the tilt code should take a new baseline. It becomes true whenever the angle
     * exceeds the threshold or FLAG_X or FLAG_O intervenes. The first sample below the threshold
     * after that stores rockerX and clears it.
     */
    var isSensorEnabled = true

    /**
     * rockerX is the baseline angle and rockerY the newest sample on the below-threshold path.
     * lastMoveTime spaces their comparisons more than moveThreshold (20) ms apart. deadZone (0.7)
     * is the largest change in absolute angle that still releases both keys.
     */
    var rockerX = 0.0
    var rockerY = 0.0
    var lastMoveTime: Long = 0
    var deadZone = 0.7
    var moveThreshold = 20

    /**
     * Starts acceleration first, passing the host, whether getIsVIP is 1, and whether the device
     * needs acceleration. A successful result shows the tip toast for 3500 ms and tracks action
     * "8". The pre-acceleration hook tracks "7", and onShowTip shows the same toast one second
     * later through HandlerHelper.
     */
    init {
        AccelerateTools.getInstance().init(activity, streamApp.getHost(), streamApp.getIsVIP() == 1, CommonUtils.needAccelerate(activity), object : AccelerateTools.AccelerateListener {
            override fun onAccelerateResult(isSucceed: Boolean) {
                if (isSucceed) {
                    gameView.showToast(
                        AppInfo.getContext().getString(R.string.dl_accelerate_tip),
                        3500
                    )
                    TrackUtil.trackAccelerateAction("8", productCode)
                }
            }

            override fun onBeforeAccelerate() {
                TrackUtil.trackAccelerateAction("7", productCode)
            }

            override fun onShowTip() {
                HandlerHelper.getInstance().postDelayed(object : Runnable {
                    override fun run() {
                        gameView.showToast(
                            AppInfo.getContext().getString(R.string.dl_accelerate_tip),
                            3500
                        )
                    }
                }, 1000)
            }
        })
        errorFormat = activity.resources.getString(R.string.dl_error_code_format)
        // Stream logging is keyed by the session key, inner IP and user name, and runs until
        // release stops it.
        StreamLogger.getInstance()
            .startLog(streamApp.getSessionKey(), streamApp.getInnerip(), streamApp.getUserName())
    }

    /**
     * Ends the session. The speed timer and needReconnect are handled on every call, but the rest
     * runs only once because quitting is checked and then set. quitting is raised before
     * stopReconnecting and stopConnection(false), so disconnect callbacks caused by the stop
     * return early instead of scheduling recovery.
     */
    fun release() {
        if (speedTimer != null) {
            speedTimer!!.cancel()
            speedTimer = null
        }
        needReconnect = false
        if (quitting) {
            return
        }
        AccelerateTools.getInstance().stop()
        EventBus.getDefault().post(lifeCycle)
        // These flags live in shared global objects, so they are reset here to keep them from
        // carrying into a later session.
        UiEventKeys.FLAG_O = false
        UiEventKeys.FLAG_P = false
        ConstantData.IS_HAVE_GAME_ACCOUNT = false
        UiEventKeys.MODE_F = 0
        quitting = true
        stopReconnecting()
        // needReconnect is already false at this point, so this stop never posts a reconnect.
        stopConnection(false)
        if (qualityHelper != null) {
            // Clears the busy state that initStreamConfig may have set.
            qualityHelper!!.setBusy(false)
        }
        if (repairListener != null) {
            // Drops any repair request still in flight, found by the listener's string form.
            SiteApi.getInstance().cancelRequestByTag(repairListener.toString())
            repairListener = null
        }
        if (pushStartListener != null) {
            SiteApi.getInstance().cancelRequestByTag(pushStartListener.toString())
            pushStartListener = null
        }
        gameView.closeSettingMenu()
        ComboKeyManager.unregister()
        AnalogSendKeyHelper.getInstance().release()
        VKeyboardHelper.getInstance().destroy()
        UiEventKeys.COUNT_T = 0
        BroadcastHelper.sendCloseGameSdkBroadcast(streamApp, activity)
        // Dialogs are dismissed after the close broadcast, and stream logging stops last.
        dismissDialogs()
        StreamLogger.getInstance().stop()
    }

    /**
     * Closes the GSDialog dialogs plus this presenter's connect and prompt dialogs, touching only
     * the ones currently showing.
     */
    private fun dismissDialogs() {
        GSDialog.closeDialogs()
        if (connectDialog != null && connectDialog!!.isShowing) {
            connectDialog!!.dismiss()
        }
        if (promptDialog != null && promptDialog!!.isShowing) {
            promptDialog!!.dismiss()
        }
    }

    /**
     * Call this after bindHelpers: initStreamConfig null-checks the media and quality helpers and
     * silently skips those settings without them. The keyboard listener is built first, so the
     * tilt listener registered next can forward keys from its first event.
     */
    fun initialize() {
        getKeyboardListener()
        initSettingMenuListeners()
        sendStatistics()
        initStreamConfig()
        requestRechargeReminder()
    }

    /**
     * Applies saved stream settings to the helpers. A saved audio-record choice is kept only if
     * the permission is still granted; otherwise the preference is switched back off. Quality
     * settings are applied only when the product code is non-empty.
     */
    private fun initStreamConfig() {
        val isOpenAudioRecord =
            SPControllerLocal.getInstance().getBooleanValue("key_enable_audio_record", false)
        if (isOpenAudioRecord) {
            if (AudioCapture.hasPermission(activity)) {
                if (mediaHelper != null) {
                    mediaHelper!!.setTaskActive(isOpenAudioRecord)
                }
            } else {
                SPControllerLocal.getInstance().setBooleanValue("key_enable_audio_record", false)
            }
        }
        if (qualityHelper != null) {
            qualityHelper!!.setDelay(0)
        }
        if (!(TextUtils.isEmpty(streamApp.getProductCode()))) {
            val times: MutableList<QualityDelayTime>? = GsCache.getQualityDelayTimes(
                streamApp.getProductCode()
            )
            // The quality helper starts busy on a first login, or when fewer than five delay
            // samples are cached for this product.
            if (streamApp.isFirstLogin() || times == null || times.size < 5) {
                if (qualityHelper != null) {
                    qualityHelper!!.setBusy(true)
                }
            }
            // The stored grade is raised by one unless it is 10: 3 becomes 4, 9 becomes 10, and 10
            // stays 10.
            val grade: Int = SPControllerLocal.getInstance().getBitrateGrade()
            if (qualityHelper != null) {
                qualityHelper!!.setBitrateGrade(if (grade != 10) grade + 1 else grade)
            }
            if (qualityHelper != null) {
                qualityHelper!!.setFps(Tool.getFps())
            }
        }

        // Both stick sensitivity levels default to 9 when nothing has been saved.
        ConstantData.LEFTROCKER_SENSITIVITY_LEVEL =
            SPControllerLocal.getInstance().getIntValue("key_left_sensitivity_level", 9)
        ConstantData.RIGHTROCKER_SENSITIVITY_LEVEL =
            SPControllerLocal.getInstance().getIntValue("key_right_sensitivity_level", 9)
    }

    /**
     * Creates the dialog on first use and tracks logout action "2" on every call. The latency is
     * refreshed only when the dialog is not already showing and a session exists.
     */
    private fun showConnectDialog() {
        if (connectDialog == null) {
            connectDialog = ConnectDialog(activity)
        }
        TrackUtil.trackLogout("2")
        if (!connectDialog!!.isShowing) {
            if (connectionHelper != null && connectionHelper!!.session != null) {
                connectDialog!!.setConnectInfo(streamApp, connectionHelper!!.session.getAverageLatency())
            }
            connectDialog!!.show()
        }
    }

    /**
     * Registers the tilt listener, then builds the SettingMenuListener and the share result
     * callback. Each menu callback maps one menu action onto helpers, saved preferences and
     * tracking, and most of them close the menu first.
     */
    private fun initSettingMenuListeners() {
        registerSensorListener()
        settingMenuListener = object : SettingMenuListener {
            // Clears local data. Then, unless the activity is already finishing, it sends an
            // explicit broadcast to the receiver component carrying the ad URLs, the delay, the
            // order id (empty when resData or its pay code is null) and resData itself, and
            // finishes the activity.
            override fun onLogoutResult(delay: Int, resData: LogoutServiceRes?) {
                if (gameViewListener != null) {
                    gameViewListener!!.clearLocalData()
                }
                if (!activity.isFinishing()) {
                    TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(activity, productCode)
                    val intent = Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION")
                    intent.setComponent(
                        ComponentName(
                            activity,
                            "com.lornelia.cloud.receiver.AppBroadCastReceiver"
                        )
                    )
                    intent.putExtra(
                        "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL",
                        streamApp.getAdUrl()
                    )
                    intent.putExtra(
                        "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL",
                        streamApp.getAdPicUrl()
                    )
                    intent.putExtra(
                        "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY",
                        delay
                    )
                    intent.putExtra(
                        "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_ORDER_ID",
                        resData?.getPay_code() ?: ""
                    )
                    intent.putExtra(
                        "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA_NEW",
                        resData
                    )
                    activity.sendBroadcast(intent)
                    activity.finish()
                }
            }

            // Handles sharing. Without storage permission nothing is shared. An empty methodType
            // opens the share board, the four named targets go to DLUMshare with the cached share
            // data, and copyLink copies the jump URL and shows the toast even when no data was
            // built. Action "19" is tracked in every case.
            override fun setTitle(methodType: String) {
                gameView.closeSettingMenu()
                if (ShareBoardDialog.checkStoragePermission(activity)) {
                    if (TextUtils.isEmpty(methodType)) {
                        ShareBoardDialog(activity).show()
                    } else if (methodType == "QQ") {
                        DLUMshare.getInstance().onShare(activity, "QQ", buildShareData(), shareListener)
                    } else if (methodType == "QQZoom") {
                        DLUMshare.getInstance().onShare(activity, "QQZoom", buildShareData(), shareListener)
                    } else if (methodType == "WeChat") {
                        DLUMshare.getInstance().onShare(activity, "WeChat", buildShareData(), shareListener)
                    } else if (methodType == "WeChatCircle") {
                        DLUMshare.getInstance().onShare(activity, "WeChatCircle", buildShareData(), shareListener)
                    } else if (methodType == "copyLink") {
                        val data = buildShareData()
                        if (data != null) {
                            CommonUtils.copyContentToClipboard(activity, data.getJumpUrl())
                        }
                        gameView.showToast(activity.getString(R.string.dl_copy_link_success))
                    }
                }
                TrackUtil.trackControlPannel("19")
            }

            // Toggles stretched video and tracks the new full-screen state.
            override fun setChecked(isChecked: Boolean) {
                gameView.closeSettingMenu()
                if (inputHelper != null) {
                    inputHelper!!.stretchVideo(isChecked)
                }
                TrackUtil.trackFullScreen(isChecked)
                TrackUtil.trackControlPannel("9")
            }

            override fun onRefresh() {
                gameView.closeSettingMenu()
                if (connectionHelper != null) {
                    connectionHelper!!.startAssistant()
                }
            }

            // Switches between mouse and touch mode: the stream view is reset first, then the mode
            // is applied and saved under key_mouse_mode.
            override fun setActive(isChecked: Boolean) {
                gameView.streamViewReset()
                gameView.setMouseMode(isChecked, true)
                SPControllerLocal.getInstance().setBooleanValue("key_mouse_mode", isChecked)
                TrackUtil.trackTouchOrMouse(isChecked)
            }

            override fun setExpanded(expanded: Boolean) {
                gameView.closeSettingMenu()
                gameView.enableMonitorView(expanded)
                TrackUtil.trackMonitorEnable(expanded)
                TrackUtil.trackControlPannel("8")
            }

            // Copies the saved mouse speed to the live session.
            override fun onApply() {
                if (connectionHelper != null) {
                    connectionHelper!!.session.mouseSpeed = SPControllerLocal.getInstance().getMouseSpeed()
                }
            }

            // When unpinned, reapplies the saved stretch preference, which defaults to false.
            override fun setPinned(isChecked: Boolean) {
                gameView.closeSettingMenu()
                if (inputHelper != null && !isChecked) {
                    inputHelper!!.stretchVideo(
                        SPControllerLocal.getInstance().getBooleanValue(
                            "key_enabel_stretch_video",
                            false
                        )
                    )
                }
            }

            // Opens recharge with source "99" and the product code and AB page from the app.
            override fun onOpen() {
                gameView.closeSettingMenu()
                CommonTaskUtils.doRecharge(activity, "99", streamApp.getProductCode(), streamApp.getAbPage())
            }

            // Sends the dl_keylabel_ctrl and dl_keylabel_v labels as one chord through
            // AnalogSendKeyHelper, initialising it with the keyboard listener on first use.
            // onRestore, onToggle and onReset below do the same with their own label pairs.
            override fun onClose() {
                val keys: MutableList<String?> = ArrayList()
                keys.add(getLocalizedString(R.string.dl_keylabel_ctrl))
                keys.add(getLocalizedString(R.string.dl_keylabel_v))
                if (!AnalogSendKeyHelper.getInstance().isInit()) {
                    AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                }
                AnalogSendKeyHelper.getInstance().sendKey(keys, 2)
            }

            override fun onRestore() {
                val keys: MutableList<String?> = ArrayList()
                keys.add(getLocalizedString(R.string.dl_keylabel_alt))
                keys.add(getLocalizedString(R.string.dl_keylabel_f4))
                if (!AnalogSendKeyHelper.getInstance().isInit()) {
                    AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                }
                AnalogSendKeyHelper.getInstance().sendKey(keys, 2)
            }

            override fun onSave() {
                gameView.closeSettingMenu()
                gameView.showMouseModeLayer()
                TrackUtil.trackMouseMode("2")
            }

            override fun onStart() {
                DLInteractiveApp.getInstance().startFeedbackActivity(activity)
            }

            // With IS_ZSWK set, it asks the user first through the repair prompt; otherwise it
            // requests the game account directly.
            override fun onStop() {
                gameView.closeSettingMenu()
                if (ConstantData.IS_ZSWK) {
                    showRepairPrompt()
                } else {
                    if (connectionHelper != null) {
                        connectionHelper!!.requestGameAccount()
                    }
                }
                TrackUtil.trackControlPannel("20")
            }

            // Returns 0 when no session exists, otherwise the session's average latency.
            override fun getStatus(): Int {
                if (connectionHelper == null || connectionHelper!!.session == null) {
                    return 0
                }
                return connectionHelper!!.session.getAverageLatency()
            }

            override fun onClickLiveHf() {
                gameView.onClickLiveHf()
                gameView.closeSettingMenu(900)
            }

            // Available only when the start mode is -1 or 0. Any other mode shows a toast and
            // sends nothing; otherwise special operation 2 is sent to the host.
            override fun onFinish() {
                if (-1 != streamApp.getStartMode() &&
                    0 != streamApp.getStartMode()
                ) {
                    gameView.showToast(getLocalizedString(R.string.dl_menu_function_invalid))
                    return
                }
                gameView.closeSettingMenu()
                if (inputHelper != null) {
                    inputHelper!!.sendSpecialOperate(2.toShort(), 0, 0, 0, 0)
                }
                TrackUtil.trackControlPannel("3")
            }

            // true leaves the desktop through the view listener, and false opens the connect
            // dialog. Both record the keyboard release and action "18".
            override fun setSelected(isClearCache: Boolean) {
                gameView.closeSettingMenu()
                if (isClearCache) {
                    if (gameViewListener != null) {
                        gameViewListener!!.leaveDesktop()
                    }
                } else {
                    showConnectDialog()
                }
                TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(activity, productCode)
                TrackUtil.trackControlPannel("18")
            }

            override fun setCount(count: Int) {
                GyroMouseController.getInstance().setSensitivity(count)
            }

            // Saves the touch-LR switch and updates the view. The first argument is true when the
            // switch is off or the left-mouse preference (default true) is set. The second is true
            // only when the switch is on and mouse mode (default true) is off. Turning it on with
            // no saved preferences gives (true, false).
            override fun setFocus(isChecked: Boolean) {
                gameView.closeSettingMenu()
                SPControllerLocal.getInstance().setBooleanValue("key_touch_lr_is_open", isChecked)
                gameView.setTouchLrView(
                    !isChecked || SPControllerLocal.getInstance()
                        .getBooleanValue("key_is_left_mouse_mode", true),
                    isChecked && !SPControllerLocal.getInstance()
                        .getBooleanValue("key_mouse_mode", true)
                )
                if (!isChecked) {
                    gameView.showToast(getLocalizedString(R.string.dl_touch_lr_close_tips))
                }
                TrackUtil.trackLrSwitch(isChecked)
            }

            override fun setSubtitle(tip: String) {
                gameView.closeSettingMenu()
                gameView.showDiscountPeriod(tip, 2)
            }

            override fun onCancel() {
                gameView.closeSettingMenu()
                if (inputHelper != null) {
                    inputHelper!!.sendSpecialOperate(1.toShort(), 0, 0, 0, 0)
                }
            }

            override fun onConfirm() {
                gameView.closeSettingMenu()
                if (gameViewListener != null) {
                    gameViewListener!!.leaveDesktop()
                }
                TrackUtil.trackControlPannel("14")
            }

            override fun onToggle() {
                val keys: MutableList<String?> = ArrayList()
                keys.add(getLocalizedString(R.string.dl_keylabel_ctrl))
                keys.add(getLocalizedString(R.string.dl_keylabel_a))
                if (!AnalogSendKeyHelper.getInstance().isInit()) {
                    AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                }
                AnalogSendKeyHelper.getInstance().sendKey(keys, 2)
            }

            // Applies a delay choice. AccelerateTools caps ms first, and the capped value goes to
            // the host as special operation 3. Values 2000, 4000 and 6000 set grades 1 to 3 with
            // status "0" to "2"; 8000 and 10000 set grades 4 and 5 with status "3"; any other
            // value keeps the grade and reports "0". Auto bitrate then overrides the grade with 10
            // but not the status, so a capped 4000 reports "1" with grade 10.
            override fun setMode(ms: Int) {
                val delay = AccelerateTools.getInstance().capDelay(ms)
                if (inputHelper != null) {
                    inputHelper!!.sendSpecialOperate(3.toShort(), delay, 0, 0, 0)
                }
                if (qualityHelper != null) {
                    qualityHelper!!.setBusy(false)
                    qualityHelper!!.setDelay(0)
                    var qualityStatus: String? = "3"
                    when (delay) {
                        2000 -> {
                            qualityHelper!!.setBitrateGrade(1)
                            qualityStatus = "0"
                        }

                        4000 -> {
                            qualityHelper!!.setBitrateGrade(2)
                            qualityStatus = "1"
                        }

                        6000 -> {
                            qualityHelper!!.setBitrateGrade(3)
                            qualityStatus = "2"
                        }

                        8000 -> qualityHelper!!.setBitrateGrade(4)
                        10000 -> qualityHelper!!.setBitrateGrade(5)
                        else -> qualityStatus = "0"
                    }
                    val spController: SPController = SPControllerLocal.getInstance()
                    if (spController.isAutoBitrate()) {
                        qualityHelper!!.setBitrateGrade(10)
                    }
                    qualityHelper!!.setBusy(false)
                    TrackUtil.trackQuality(qualityStatus)
                }
            }

            // Saves the frame rate and applies it to the quality helper.
            override fun setLevel(level: Int) {
                Tool.saveFps(level)
                if (qualityHelper != null) {
                    qualityHelper!!.setFps(level)
                }
            }

            // Action 22 opens the word keyboard; any other action only tells the view that the
            // menu closed.
            override fun setValue(action: Int) {
                gameView.menuCloseCallback()
                if (action == 22) {
                    gameView.showWordKeyboard(false, "2")
                }
            }

            // Applies and saves the gyroscope mode, then mirrors it into the cached app's sensor
            // config. Mode 1 writes "0" to the somatosensory flag, and any other mode writes "1".
            override fun setColor(mode: Int) {
                if (inputHelper != null) {
                    inputHelper!!.setGyroscopeMode(mode)
                }
                Tool.saveSensorMode(productCode ?: "", mode)
                val app: GStreamApp? = Tool.getGameStreampApp()
                if (app != null && app.getSensorConfigBean() != null) {
                    val sensorConfigBean: SensorConfigBean = app.getSensorConfigBean()
                    sensorConfigBean.setIs_somatosensory_model(if (mode == 1) "0" else "1")
                    app.setSensorConfigBean(sensorConfigBean)
                    Tool.setGameStreampApp(app)
                }
            }

            // Audio recording toggle. If requestPermission returns false, an attempt to switch on
            // is undone on the view and on the capture task, and nothing is saved. Otherwise the
            // choice is saved, shown on the view (checked for a Switch, selected otherwise) and
            // applied to the capture task.
            override fun setViewVisible(isChecked: Boolean, ivSwitch: View) {
                gameView.closeSettingMenu()
                if (!AudioCapture.requestPermission(activity, gamesListener)) {
                    if (isChecked) {
                        if (ivSwitch is Switch) {
                            ivSwitch.setChecked(false)
                        } else {
                            ivSwitch.setSelected(false)
                        }
                        if (mediaHelper != null) {
                            mediaHelper!!.setTaskActive(false)
                        }
                    }
                    return
                }
                SPControllerLocal.getInstance().setBooleanValue("key_enable_audio_record", isChecked)
                if (ivSwitch is Switch) {
                    ivSwitch.setChecked(isChecked)
                } else {
                    ivSwitch.setSelected(isChecked)
                }
                if (mediaHelper != null) {
                    mediaHelper!!.setTaskActive(isChecked)
                }
                TrackUtil.trackVoiceOpen(isChecked)
                TrackUtil.trackControlPannel("15")
            }

            // Closes the menu with 22, after opening the word keyboard when IS_ZSWK is set.
            override fun onHide() {
                if (ConstantData.IS_ZSWK) {
                    gameView.showWordKeyboard(false, "2")
                }
                gameView.closeSettingMenu(22)
            }

            // Saves the vibration choice and sets the global VibrateUtil switch at once.
            override fun setVisible(isShow: Boolean) {
                gameView.closeSettingMenu()
                SPControllerLocal.getInstance().setBooleanValue("key_enable_vibrate", isShow)
                VibrateUtil.enabled = isShow
                TrackUtil.trackShock(isShow)
                TrackUtil.trackControlPannel("16")
            }

            // Saves the auto word-keyboard choice and applies it to the global WordKeyboard
            // switch.
            override fun setEnabled(isChecked: Boolean) {
                gameView.closeSettingMenu()
                SPControllerLocal.getInstance()
                    .setBooleanValue("key_enable_auto_wrodkeyboard", isChecked)
                WordKeyboard.autoShowEnabled = isChecked
                TrackUtil.trackAutoKeyboard(isChecked)
                TrackUtil.trackControlPannel("17")
            }

            // On a non-click while alt is not held, it presses the alt label and leaves it down,
            // then sends tab. While alt is held it only sends tab, so repeated calls keep alt down
            // between tabs. A click releases alt.
            override fun setFlags(isAltDown: Boolean, isClick: Boolean) {
                if (!isClick) {
                    if (!isAltDown) {
                        if (!AnalogSendKeyHelper.getInstance().isInit()) {
                            AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                        }
                        AnalogSendKeyHelper.getInstance().sendKey(
                            getLocalizedString(R.string.dl_keylabel_alt),
                            1, true
                        )
                        AnalogSendKeyHelper.getInstance().sendKey(
                            getLocalizedString(R.string.dl_keylabel_tab),
                            1
                        )
                    } else {
                        if (!AnalogSendKeyHelper.getInstance().isInit()) {
                            AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                        }
                        AnalogSendKeyHelper.getInstance().sendKey(
                            getLocalizedString(R.string.dl_keylabel_tab),
                            1
                        )
                    }
                    TrackUtil.trackControlPannel("2")
                } else {
                    AnalogSendKeyHelper.getInstance().sendKey(
                        getLocalizedString(R.string.dl_keylabel_alt),
                        1, false
                    )
                }
            }

            override fun onShow() {
                gameView.closeSettingMenu()
                gameView.showMainKeyboardView()
                TrackUtil.trackControlPannel("1")
            }

            override fun setIndex(index: Int) {
                Tool.saveWatchMode(index)
            }

            override fun showMessage(tip: String) {
                gameView.closeSettingMenu()
                gameView.showDiscountPeriod(tip, 1)
            }

            override fun onReset() {
                val keys: MutableList<String?> = ArrayList()
                keys.add(getLocalizedString(R.string.dl_keylabel_ctrl))
                keys.add(getLocalizedString(R.string.dl_keylabel_c))
                if (!AnalogSendKeyHelper.getInstance().isInit()) {
                    AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
                }
                AnalogSendKeyHelper.getInstance().sendKey(keys, 2)
            }

            override fun setProgress(stage: Int) {
            }
        }

        // Shows the share result message unless the activity is finishing.
        shareListener = object : IUMShare.ShareCallback {
            override fun onShareResult(isSucceed: Boolean, message: String?) {
                if (activity.isFinishing()) {
                    return
                }
                gameView.showToast(message)
            }
        }
    }

    /**
     * Serialises the session's user, version, device and network fields with Gson and sends them
     * to the stream host as a statistics message of type 0.
     */
    private fun sendStatistics() {
        val user = StatisticsUser(
            streamApp.getOrderId(),
            streamApp.getUserName(),
            streamApp.getProductCode(),
            streamApp.getIsVIP(),
            streamApp.getVIPLevel(),
            streamApp.getPlatformVersion(),
            streamApp.getAppVersion(),
            streamApp.getDeviceName(),
            streamApp.getNetType(),
            streamApp.getHost()
        )
        val json = GsonHelper.getGson().toJson(user)
        GSLog.info("sendStatistics json string : " + json)
        StatisticsTask(streamApp.getHost(), json, 0.toByte()).send()
    }

    /**
     * Offers the keyboard configured for the game account, but only when the account info has a
     * non-empty keyboard. The dialog and its confirm listener are created once. The listener reads
     * the account keyboard at click time, and it dismisses with animation only when
     * DeviceUtil.isSupported.
     */
    private fun showKeyboardConfigPrompt() {
        if (streamApp.getGameAccountInfo() != null) {
            val accountInfo = streamApp.getGameAccountInfo()
            if (!TextUtils.isEmpty(accountInfo.getKeyboard())) {
                if (promptDialog == null) {
                    promptDialog = PromptDialog(activity)
                    promptDialog!!.showCancelButton(true)
                    promptDialog!!.setConfirmListener(object : PromptDialog.OnPromptClickListener {
                        override fun onClick(dialog: PromptDialog?) {
                            VKeyboardHelper.getInstance().startAppointKeyboard(
                                7, streamApp.getGameAccountInfo().getKeyboard(),
                                "6", gameView, false
                            )
                            if (DeviceUtil.isSupported(activity)) {
                                promptDialog!!.dismissWithAnimation()
                            }
                        }
                    })
                }
                promptDialog!!.setContentText(activity.getString(R.string.dl_switch_config_keyboard_tip))
                promptDialog!!.show()
                promptDialog!!.showCancelButton(true)
                promptDialog!!.setNoTitle()
            }
        }
    }

    /**
     * Builds the listener once and sends the request. The view is shown only for a successful
     * response with data whose first component is true. The second component is inverted into the
     * view's argument, and a null third component becomes false.
     */
    private fun requestRechargeReminder() {
        if (rechargeListener == null) {
            rechargeListener = object : OnRechargeReminderListener {
                override fun onRechargeReminder(
                    isSuccess: Boolean, bean: ResponseBean<RechargeReminderRes>?,
                    msg: String, errorData: CommonErrRes?
                ) {
                    if (isSuccess && bean != null && bean.data != null) {
                        val res = bean.data!!
                        val isSilentUpdate = res.component1()
                        val needTicket = res.component2()
                        val forceUpdate = res.component3()
                        if (isSilentUpdate!!) {
                            gameView.showToRechargeView(bean.msg, !needTicket!!, forceUpdate ?: false)
                        }
                    }
                }
            }
        }
        SiteApi.getInstance().doRechargeReminder(rechargeListener)
    }

    /**
     * Sent from onConnected with the user name; the response is ignored.
     */
    private fun requestPushStart() {
        if (pushStartListener == null) {
            pushStartListener = object : OnPushStartListener {
                override fun onPushStart(
                    isSuccess: Boolean,
                    bean: ResponseBean<PushStartRes?>?,
                    msg: String?,
                    errorData: CommonErrRes?
                ) {
                }
            }
        }
        SiteApi.getInstance().doPushStart(streamApp.getUserName(), pushStartListener)
    }

    /**
     * Returns the cached share data. On first use it takes ConfigFromApp.SHARE_DATA, or, when that
     * is null, builds defaults from string resources with an empty icon. Because the result is
     * cached, later changes to the app config are not picked up.
     */
    private fun buildShareData(): ShareData? {
        val shareDataCache = shareData
        if (shareDataCache != null) {
            return shareDataCache
        }
        val shareDataApp = ConfigFromApp.SHARE_DATA
        if (shareDataApp == null) {
            val newShareData = ShareData()
            shareData = newShareData
            newShareData.setShareTitle(activity.getString(R.string.dl_default_share_title))
            newShareData.setShareDesc(activity.getString(R.string.dl_default_share_desc))
            newShareData.setShareIcon("")
            newShareData.setJumpUrl("https://www.cloudgame.example")
        } else {
            shareData = shareDataApp
        }
        return shareData
    }

    /**
     * Synchronised because it is reached from timer tasks as well as from callbacks and UI
     * actions. It has three paths. With an error dialog showing, it tears the session down and
     * never reconnects. With no live session, it posts reconnectRunnable at once or stops.
     * Otherwise it clears the flags, tears down, and reconnects only if 4500 ms have passed since
     * the last attempt.
     */
    @Synchronized
    fun stopConnection(isNeedReconnect: Boolean) {
        // needReconnect is left unchanged on this path.
        if (errorDialogShown) {
            GSLog.info("conn conn stopConnection里，因显示着dialog return to 底层stop")
            connected = false
            connecting = false
            reconnecting = false
            connectionHelper?.session?.stopConnection(isNeedReconnect)
            connectionHelper?.session?.disconnect()
            return
        }
        needReconnect = isNeedReconnect
        // No time gate applies here: an idle presenter that is asked to reconnect posts an attempt
        // immediately.
        if (!connecting && !connected) {
            if (isNeedReconnect) {
                GSLog.info("conn conn stopConnection里去重连")
                HandlerHelper.getInstance().post(reconnectRunnable)
            } else {
                connectionHelper?.session?.stopConnection(false)
                connectionHelper?.session?.disconnect()
            }
        } else {
            connected = false
            connecting = false
            reconnecting = false
            GSLog.info(
                "conn conn stopConnection里，连接中先底层stop connecting = " + connecting
                        + ", connected = " + connected + ", isNeedReconnect = " + isNeedReconnect
            )
            connectionHelper?.session?.stopConnection(isNeedReconnect)
            connectionHelper?.session?.disconnect()
            if (needReconnect) {
                GSLog.info("conn conn stopConnection里，计算大于4.5s才去重连0 ")
                // Example: last attempt at 10000 ms and now 13000 ms gives a gap of 3000, which is
                // below 4500, so this call posts no attempt.
                if (System.currentTimeMillis() - lastConnectTime >= repairIntervalMs - 500) {
                    GSLog.info("conn conn stopConnection里，计算大于4.5s才去重连1 ")
                    HandlerHelper.getInstance().post(reconnectRunnable)
                }
            }
            // Input is disabled on both paths. Held keys and mouse buttons are released and the
            // window is restored only on a final stop; a stop that will reconnect just resets the
            // helper.
            // (InputHelper names, as the remote presenter: lock states unknown, pointer capture off,
            // and on a final stop the cursors re-centred.)
            val helper = inputHelper
            if (helper != null) {
                helper.setNumLockKnown(false)
                helper.setCapsLockKnown(false)
                if (!isNeedReconnect) {
                    helper.stopPointerHandler()
                    helper.resetPointer()
                    if (windowHelper != null) {
                        windowHelper!!.restore()
                    }
                } else {
                    helper.stopPointerHandler()
                }
            }
        }
    }

    /**
     * Cancels all pending recovery: the 120 s timeout, the repair watchdog, and any posted
     * reconnect or repair runnable. It also resets the attempt counter. Called when the stream is
     * ready and on release.
     */
    private fun stopReconnecting() {
        GSLog.info("conn conn 取消重连倒计时")
        if (reconnectTimer != null) {
            reconnectTimer!!.cancel()
            reconnectTimer = null
        }
        if (reconnectTask != null) {
            reconnectTask!!.cancel()
            reconnectTask = null
        }
        reconnectCount = 0
        clearRepairTimers()
        HandlerHelper.getInstance().removeCallbacks(reconnectRunnable)
        HandlerHelper.getInstance().removeCallbacks(repairRunnable)
    }

    /**
     * Starts the single 120 s timeout unless one is already pending or an error dialog is showing.
     * When it fires on the timer thread, it stops the session for good, tracks a failed connect,
     * and shows the terminated dialog for lastErrorCode as read at that moment.
     */
    @Synchronized
    private fun startReconnectTimer() {
        if (reconnectTimer != null || errorDialogShown) {
            GSLog.info(
                "conn conn 重连倒计时 return " + reconnectTimer + " , "
                        + errorDialogShown
            )
            return
        }
        GSLog.info("conn conn 重连倒计时")
        reconnectTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                stopConnection(false)
                TrackUtil.doConnectAnalysis(false)
                if (!errorDialogShown && !activity.isFinishing()) {
                    errorDialogShown = true
                    GSDialog.displayDialog(
                        activity,
                        activity.resources.getString(R.string.dl_conn_terminated_title),
                        NvExceptionMsgHelper.getExceptionMsg(lastErrorCode)
                                + String.format(errorFormat, lastErrorCode), 0, true
                    )
                }
            }
        }
        reconnectTask = task
        reconnectTimer?.schedule(task, reconnectTimeoutMs)
    }

    /**
     * Starts a plain connect on the existing session; autoRepair uses it after a successful
     * repair. Unlike reconnectRunnable, it does not stamp lastConnectTime, count the attempt or
     * set reconnecting; it only marks connecting. clearInfo wipes the progress text first.
     */
    fun reconnectConnection(clearInfo: Boolean) {
        val helper = connectionHelper
        if (helper != null) {
            if (clearInfo) {
                removeLastConnectInfo()
            }
            helper.setSessionFlag(false)
            connecting = true
            val session = helper.session
            val streamConfig = mediaHelper!!.wrapListener(gamesListener)
            // connect rather than connectWithReset, so the session is not reset before this
            // attempt.
            session.connect(streamConfig, mediaHelper!!.getDecoderRenderer())
        }
    }

    /**
     * The repair response calls it to stop the watchdog, and the watchdog calls it on itself
     * before cancelling the request.
     */
    private fun clearRepairTimers() {
        if (autoRepairTimer != null) {
            autoRepairTimer!!.cancel()
            autoRepairTimer = null
        }
        if (autoRepairTask != null) {
            autoRepairTask!!.cancel()
            autoRepairTask = null
        }
    }

    /**
     * On API 25 (N_MR1) and below, refreshes the gamepad every 1.5 s starting immediately. On
     * every version it starts the pointer handler, ignoring any exception that throws, and applies
     * the saved mouse mode (default true).
     */
    fun startSpeedTimer() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            speedTimer = Timer()
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    if (inputHelper != null) {
                        inputHelper!!.refreshGamepad()
                    }
                }
            }
            speedTimer!!.schedule(task, 0, speedPeriodMs)
        }
        try {
            if (inputHelper != null) {
                inputHelper!!.startPointerHandler()
            }
        } catch (e: Exception) {
        }
        gameView.setMouseMode(SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true), false)
    }

    /** Sends the local clipboard text to the host (the dialog helper sends the paste keys 1 s later). */
    fun resumeConnection() {
        if (connectionHelper != null) {
            connectionHelper!!.sendClipboard()
        }
    }

    /**
     * Skipped when IS_ZSWK is set. An ad dialog opens only for a non-null result, and failures are
     * ignored.
     */
    fun requestAds() {
        if (ConstantData.IS_ZSWK) {
            return
        }
        if (adsListener == null) {
            adsListener = object : OnGetAdsListener {
                override fun onSuccess(bean: AdBean?) {
                    if (bean == null) {
                        return
                    }
                    gameView.showAdDialog(bean)
                }

                override fun onFail(isSuccess: Boolean, msg: String) {
                }
            }
        }
        SiteApi.getInstance().doGetAds(streamApp.getProductCode(), adsListener)
    }

    /**
     * Marks the session live and logs an analytics event chosen by product type (1 versus any
     * other). It shows the connect time as a develop-mode toast through onTextStatus and sends
     * push-start. connectionHelper must be bound.
     */
    fun onConnected() {
        connecting = false
        connected = true
        reconnecting = false
        if (streamApp.getProductType() == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_02")
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_05")
        }
        val networkTime = AppInfo.getContext().getString(R.string.dl_connect_network_time)
        onTextStatus(networkTime + connectionHelper!!.session.getElapsedTime() + "ms")
        requestPushStart()
    }

    fun setConnecting(isConnecting: Boolean) {
        connecting = isConnecting
    }

    /**
     * Supplies the helpers that the other methods rely on and starts connection timing; the
     * session itself is not touched here.
     */
    fun bindHelpers(
        windowHelper: WindowHelper,
        mediaHelper: MediaHelper,
        connectionHelper: GameAssistantController,
        inputHelper: InputHelper,
        cursorHelper: CursorHelper,
        qualityHelper: QualityHelper
    ) {
        this.windowHelper = windowHelper
        this.mediaHelper = mediaHelper
        this.connectionHelper = connectionHelper
        this.inputHelper = inputHelper
        this.cursorHelper = cursorHelper
        this.qualityHelper = qualityHelper
        connectStartTime = DateTimeUtil.getCurrentDate()
        if (productCode == null) {
            productCode = ""
        }
    }

    fun setGameViewListener(listener: OnGameViewLocalListener) {
        gameViewListener = listener
    }

    /**
     * Stamps the keyboard type and product code onto info and caches the pair; nothing happens if
     * either argument is null.
     */
    fun putLastKeyboard(info: KeyboardInfo?, keysInfo: KeysInfo?, keyboardType: Int) {
        if (info != null && keysInfo != null) {
            GSLog.info("vkvkvk putLastKeyboard keyboardType : $keyboardType")
            info.keyboard_type = keyboardType
            info.productCode = streamApp.getProductCode()
            GSCache.addLastUsedKeyboard(info, keysInfo)
        }
    }

    fun setLoadingShown(isShown: Boolean) {
        loadingShown = isShown
    }

    fun getCallback(): AssistantCallback {
        return this
    }

    /**
     * Central handler for a terminated connection. Logging and hiding the loading view happen for
     * every code, even while quitting, and then quitting ends it. MODE_F 1 or 2 shows the
     * stop-using dialog and stops for good, and 5 with the recharge dialog visible stops for good.
     * Any other mode runs the recovery branch, which reports the code, arms the 120 s timeout and
     * picks auto repair, a reconnect or a final stop.
     */
    override fun onCodeReceived(code: Int) {
        GSLog.info("conn conn 回调链接断开方法： code =  $code")
        // Only the very first call skips the multi-room update.
        if (skipStatusUpdate) {
            skipStatusUpdate = false
        } else {
            val multiRoomBean = streamApp.getMultiRoomBean()
            if (multiRoomBean != null) {
                val multiBean = multiRoomBean.getMultiBean()
                if (multiBean != null) {
                    multiBean.setConnectStatus(2)
                }
            }
        }
        gameView.hideLoadingView()
        val currentDate = DateTimeUtil.getCurrentDate()
        connectEndTime = currentDate
        // The code is logged twice, in a ConnectionInfo and as a ConnectionErrorInfo with the
        // current time.
        val info = ConnectionInfo(connectStartTime, currentDate, 0, 0, 0, 0, code, 0)
        StreamLogger.getInstance().logConnectionInfo(info)
        val exceptionInfo = ConnectionErrorInfo()
        exceptionInfo.setCurtime(DateTimeUtil.getCurrentDate())
        exceptionInfo.setErrcode(code)
        StreamLogger.getInstance().logConnectionErrorInfo(exceptionInfo)
        if (quitting) {
            GSLog.info("conn conn 链接断开方法里 return isQuitting is true")
            return
        }
        // Any non-zero MODE_F terminates the matching service before the mode checks below.
        if (UiEventKeys.MODE_F != 0) {
            DLInteractiveApp.getInstance().terminateService(UiEventKeys.MODE_F)
        }
        if (UiEventKeys.MODE_F == 5) {
            val ticketDialog = DLInteractiveApp.getInstance().getRechargeDialog()
            if (ticketDialog != null && ticketDialog.isShowing) {
                GSLog.info("conn conn 链接断开方法里 return 最后一分钟推送")
                stopConnection(false)
                return
            }
        }
        val mode = UiEventKeys.MODE_F
        if (mode != 1 && mode != 2) {
            // Code 102 is reported as network info; every other code is reported as exception info
            // along with the connected state.
            if (code == 102) {
                BroadcastHelper.doPostNetworkInfo(streamApp, activity)
            } else {
                BroadcastHelper.doPostExceptionInfo(code, streamApp, activity, connected)
            }
            // Armed before lastErrorCode is updated, but the timer reads that field only when it
            // fires, so its dialog shows the latest code.
            startReconnectTimer()
            lastErrorCode = code
            // Auto repair runs only for a reconnectable code, once per failure cycle
            // (allowReconnect), and only when ConstantData.DL_USER_TYPE is 0.
            if (isReconnectableError(code) && !allowReconnect && ConstantData.DL_USER_TYPE == 0) {
                allowReconnect = true
                GSLog.info("conn conn 链接断开方法里,重连里3次去自动修复")
                autoRepair()
            } else if (code != 301 && code != 2000) {
                // Every other code except 301 and 2000 counts toward the three-failure reset and
                // then reconnects.
                failureCount++
                if (failureCount >= 3) {
                    failureCount = 0
                    allowReconnect = false
                }
                GSLog.info("conn conn 链接断开方法里,stopConnection 去重连")
                stopConnection(true)
            } else {
                GSLog.info("conn conn 链接断开方法里,301,2000 stopConnetction 不重连")
                // 301 and 2000 end the session and show the terminated dialog, unless one is
                // already showing or the activity is finishing.
                stopConnection(false)
                if (!errorDialogShown && !activity.isFinishing()) {
                    errorDialogShown = true
                    GSDialog.displayDialog(
                        activity,
                        activity.resources.getString(R.string.dl_conn_terminated_title),
                        NvExceptionMsgHelper.getExceptionMsg(code) + String.format(errorFormat, code),
                        0,
                        true
                    )
                }
            }
            return
        }
        GSLog.info("conn conn 链接断开方法里 return 体验完")
        // Reached only for MODE_F 1 or 2.
        gameView.showStopUsingDlg("")
        stopConnection(false)
    }

    /**
     * Asks the server to repair the instance for lastErrorCode. It does nothing without a code, on
     * a finishing activity, or with an error dialog showing. It defers itself by 5000 ms when the
     * last attempt was under 4999 ms ago, and the deferred run checks again. Otherwise it records
     * the repair time, stops without reconnecting, arms an 8 s watchdog, sends the request with
     * the session cid and broadcasts exception code 902.
     */
    private fun autoRepair() {
        if (lastErrorCode == 0 || activity.isFinishing() || errorDialogShown) {
            return
        }
        if (System.currentTimeMillis() - lastConnectTime < repairIntervalMs - 1) {
            HandlerHelper.getInstance().postDelayed(repairRunnable, repairIntervalMs)
            return
        }
        SPControllerLocal.getInstance().setLongValue(
            "key_auto_repair_time",
            System.currentTimeMillis()
        )
        // A final stop, so no reconnect runs alongside the repair; the 120 s timeout armed by
        // onCodeReceived is not cancelled here.
        stopConnection(false)
        repairing = false
        autoRepairTimer = Timer(true)
        autoRepairTask = object : TimerTask() {
            override fun run() {
                clearRepairTimers()
                if (repairListener != null) {
                    SiteApi.getInstance().cancelRequestByTag(repairListener.toString())
                    repairListener = null
                }
                // No response within 8 s, so the error is replayed. allowReconnect is now true, so
                // onCodeReceived takes the counting reconnect path instead of repairing again.
                if (!repairing) {
                    GSLog.info("conn conn autoRepair0 connectionTerminated ： $lastErrorCode")
                    onCodeReceived(lastErrorCode)
                }
            }
        }
        autoRepairTimer!!.schedule(autoRepairTask, 8000)
        if (repairListener == null) {
            repairListener = object : OnRepairServerListener {
                override fun onRepairServer(
                    isSuccess: Boolean, res: RepairServerRes?,
                    errMsg: String?, errCode: Int
                ) {
                    clearRepairTimers()
                    repairing = true
                    if (activity.isFinishing()) {
                        return
                    }
                    // Success restarts the connection with cleared progress text. A failure with a
                    // non-zero code goes back through onCodeReceived, and a failure with code 0
                    // triggers nothing further here.
                    if (isSuccess && res!!.isSuccess()) {
                        GSLog.info("conn conn 重连成功 底层startConnection")
                        reconnectConnection(true)
                        return
                    }
                    if (errCode != 0) {
                        GSLog.info("conn conn autoRepair1 connectionTerminated ： $errCode")
                        onCodeReceived(errCode)
                    }
                }
            }
        }
        SiteApi.getInstance().repairServer(streamApp.getCid(), lastErrorCode, repairListener)
        BroadcastHelper.doPostExceptionInfo(902, streamApp, activity, connected)
    }

    /**
     * These codes qualify for the single auto repair in onCodeReceived: 101, 102, 103, 107, 201
     * and 703.
     */
    private fun isReconnectableError(code: Int): Boolean {
        return code == 101 || code == 102 || code == 103 || code == 107 || code == 703 ||
                code == 201
    }

    override fun onStatusCodeReceived(statusCode: Int) {
    }

    /**
     * Shows the poor-network indicator and resets quality as soon as the stream starts.
     */
    override fun onStreamStarted() {
        gameView.setNetSpeedViewPoorNet()
        if (qualityHelper != null) {
            qualityHelper!!.resetQuality()
        }
    }

    /**
     * Marks recovery complete. A pending reconnect timer means this ready follows a disconnection,
     * so a successful connect is tracked and toasted. stopReconnecting then cancels the timer, the
     * watchdog and the posted runnables and resets the count. The metered flag is updated on the
     * UI thread.
     */
    override fun onStreamReady() {
        if (inputHelper != null) {
            inputHelper!!.stopPointerHandler()
        }
        if (connectionHelper != null) {
            connectionHelper!!.onSessionReady()
        }
        // Must come before stopReconnecting, which nulls the timer that this check relies on.
        if (reconnectTimer != null) {
            TrackUtil.doConnectAnalysis(true)
            gameView.showToast(activity.getString(R.string.dl_connection_success), 3500)
        }
        stopReconnecting()
        gameView.showReconnection(false)
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                AccelerateTools.getInstance().setIsMeter(CommonUtils.needAccelerate(activity))
            }
        })
    }

    /**
     * On a finishing activity it only stops. Otherwise it clears reconnecting so the next
     * reconnectRunnable can connect, hides the loading view, and handles the code as a
     * disconnection.
     */
    override fun onPortResolved(stage: String?, code: Int) {
        if (activity.isFinishing()) {
            stopConnection(false)
            return
        }
        reconnecting = false
        gameView.hideLoadingView()
        GSLog.info("conn conn stageFailed connectionTerminated ： $code")
        onCodeReceived(code)
    }

    /**
     * Ignored once release has begun.
     */
    override fun notifyDiscountPeriod(msg: String?) {
        if (quitting) {
            return
        }
        gameView.notifyDiscountPeriod(msg)
    }

    /**
     * A non-zero type also produces a develop-mode toast.
     */
    override fun notifyMessage(what: Int, duration: Int) {
        if (what != 0) {
            onTextStatus("notifyMessage: type: $what ,value$duration")
        }
        gameView.notifyMessage(what, duration)
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        gameView.showMouseCursor(isConnected)
    }

    /**
     * Starts the session again whenever the stream stops.
     */
    override fun onStreamStopped() {
        connectionHelper?.session?.startSession()
    }

    /**
     * Appends the warning to the progress text. When the warning concerns the channel in use
     * ("mouse" when a mouse port is set, "input" otherwise), it adds the please-wait line.
     */
    override fun onWarning(message: String?) {
        connectInfoBuffer.append(" [").append(message).append("] ").append("\n")
        if (streamApp.getMousePort() != 0) {
            if (message!!.contains("mouse")) {
                connectInfoBuffer.append(activity.getString(R.string.dl_conn_please_wait))
            }
        } else {
            if (message!!.contains("input")) {
                connectInfoBuffer.append(activity.getString(R.string.dl_conn_please_wait))
            }
        }
        gameView.setStartConnectedInfo(connectInfoBuffer.toString())
    }

    /**
     * Each stage is appended through onWarning. Stage 1 is also passed to onDetailReceived, so its
     * text appears twice and it may show the loading view; it also restarts connection timing.
     * Stage 6 logs a ConnectionInfo with code 0 for the finished connect.
     */
    override fun onEndpointResolved(stage: String?, stageIndex: Int, timeInterval: Int) {
        onWarning(stage)
        GSLog.info("-onStage-> stage = $stage , stageIndex = $stageIndex ,timeInterval = $timeInterval ms")
        if (stageIndex == 1) {
            onDetailReceived(stage)
            connectStartTime = DateTimeUtil.getCurrentDate()
        } else if (stageIndex == 6) {
            val currentDate = DateTimeUtil.getCurrentDate()
            connectEndTime = currentDate
            val info = ConnectionInfo(connectStartTime, currentDate, 0, 0, 0, 0, 0, 0)
            StreamLogger.getInstance().logConnectionInfo(info)
        }
    }

    /**
     * Halves the reported time for the delay display, so 80 shows as 40.
     */
    override fun onErrorReceived(time: Int) {
        gameView.setNetDelay(time / 2)
    }

    /**
     * Toasts only in develop mode; in any other mode the message is dropped.
     */
    override fun onTextStatus(message: String?) {
        if (AppInfo.isDevelopMode()) {
            gameView.showToast("" + message)
        }
    }

    override fun onHostReported(toast: String?) {
        gameView.showToast(toast)
    }

    override fun onServerNameReceived(message: String) {
        GSLog.info("relay relay multiP receive : $message")
    }

    override fun reconnect() {
    }

    /**
     * Shows the loading view only before any reconnect attempt and when setLoadingShown(false) has
     * not suppressed it. Then it appends the message, or an empty entry for null, to the progress
     * text.
     */
    override fun onDetailReceived(message: String?) {
        if (reconnectCount == 0 && loadingShown) {
            gameView.showLoadingView()
        }
        loadingShown = true
        connectInfoBuffer.append(" [").append(message ?: "").append("] ")
        connectInfoBuffer.append("\n")
        gameView.setStartConnectedInfo(connectInfoBuffer.toString())
    }

    override fun onVideoDataReceived(
        cursorImage: ByteArray?,
        x: Int,
        y: Int,
        length: Int,
        dir: Int
    ) {
        if (cursorHelper != null) {
            cursorHelper!!.showFrame(cursorImage, x, y, length, dir)
        }
    }

    /**
     * Throttled to one update per second. The value goes to AccelerateTools unchanged and is
     * capped at 100 for display. Any capped value above 10 raises the quality delay by 1.5 and
     * truncates the result, so a delay of 3 becomes 4. A value of 37.5 displays as "37.5%" with
     * the integer 37.
     */
    override fun onLatencyUpdated(ms: Float) {
        if ((System.currentTimeMillis() - lastNetSpeedTime) < 1000) {
            return
        }
        lastNetSpeedTime = System.currentTimeMillis()
        AccelerateTools.getInstance().onFrameRateUpdate(ms)
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                var rate = ms
                if (rate > 100) {
                    rate = 100f
                }
                if (rate > 10) {
                    val helper = qualityHelper
                    if (helper != null) {
                        helper.setDelay((helper.getDelay() + 1.5).toLong())
                    }
                }
                gameView.refreshPacketLossRate(
                    "" + rate + "%",
                    ms.toInt()
                )
            }
        })
    }

    /**
     * Shows the decoder latency from mediaHelper and the given fps on the UI thread; mediaHelper
     * must be bound.
     */
    override fun onRetryCountChanged(fps: Int) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val latency: Int = mediaHelper!!.getDecoderLatency()
                gameView.refreshHwLatency(latency.toString() + "ms", latency)
                gameView.refreshFps(fps.toString(), fps)
            }
        })
    }

    /**
     * Clears local data, then leaves the desktop; message 0 also shows the local connect hint.
     */
    override fun onDecoderStatus(message: Int) {
        gameView.closeSettingMenu()
        if (gameViewListener != null) {
            gameViewListener!!.clearLocalData()
        }
        if (gameViewListener != null) {
            gameViewListener!!.leaveDesktop()
        }
        if (message == 0) {
            DLInteractiveApp.getInstance().showLocalConnectHintDialog()
        }
    }

    fun getSettingMenuListener(): SettingMenuListener? {
        return settingMenuListener
    }

    /**
     * "connectivity" is the system service name for ConnectivityManager; the result is false when
     * no manager is available.
     */
    val isMeteredNetwork: Boolean
        get() {
            val cm = activity.getSystemService("connectivity") as ConnectivityManager?
            if (cm != null) {
                return cm.isActiveNetworkMetered
            }
            return false
        }

    /**
     * Maps device tilt to two keys taken from the sensor config. Above the angle threshold
     * (speedY), the isPoint direction picks which key is held. Below it, the change between a
     * baseline and the newest sample decides. FLAG_X ignores events, and FLAG_O releases both
     * keys.
     */
    private fun registerSensorListener() {
        if (activity == null || streamApp == null) {
            return
        }
        GyroMouseController.getInstance().setTiltListener(object : GyroMouseController.TiltListener {
            override fun onAngleChanged(
                degree: Double,
                isPoint: Boolean,
                speedY: Int,
                keyModel: Int
            ) {
                if (streamApp?.getSensorConfigBean() == null) {
                    return
                }
                if (UiEventKeys.FLAG_X) {
                    isSensorEnabled = true
                    return
                }
                // Both key labels must be configured; if either is empty, tilt produces no key
                // events.
                val keyModelLeft = streamApp.getSensorConfigBean().getKey_model_left()
                val keyModelRight = streamApp.getSensorConfigBean().getKey_model_right()
                if (TextUtils.isEmpty(keyModelLeft) || TextUtils.isEmpty(keyModelRight)) {
                    return
                }

                // KeyCodeUtil gives the code as a decimal string ("" for an unknown label, read as 0).
                val code1: Int =
                    KeyCodeUtil.getKeyCode(if (keyModel == 5) keyModelLeft else keyModelRight).toIntOrNull() ?: 0
                // keyModel 5 swaps which label becomes code1, so the same tilt direction presses
                // the other key.
                val code2: Int =
                    KeyCodeUtil.getKeyCode(if (keyModel == 5) keyModelRight else keyModelLeft).toIntOrNull() ?: 0
                if (UiEventKeys.FLAG_O) {
                    isSensorEnabled = true
                    if (keyboardListener != null) {
                        keyboardListener!!.onIdentifyToggled(code1, false)
                    }
                    if (keyboardListener != null) {
                        keyboardListener!!.onIdentifyToggled(code2, false)
                    }
                    return
                }
                // Above the threshold, isPoint true holds code1 and releases code2, and false does
                // the reverse. isSensorEnabled is set so the next below-threshold sample takes a
                // new baseline.
                if (Math.abs(degree) > speedY) {
                    isSensorEnabled = true

                    if (isPoint) {
                        if (keyboardListener != null) {
                            keyboardListener!!.onIdentifyToggled(code1, true)
                        }
                        if (keyboardListener != null) {
                            keyboardListener!!.onIdentifyToggled(code2, false)
                        }
                    } else {
                        if (keyboardListener != null) {
                            keyboardListener!!.onIdentifyToggled(code1, false)
                        }
                        if (keyboardListener != null) {
                            keyboardListener!!.onIdentifyToggled(code2, true)
                        }
                    }
                } else {
                    // below the tilt threshold: compare against the last sampled angle
                    if (isSensorEnabled) {
                        isSensorEnabled = false;
                        rockerX = degree;
                        lastMoveTime = System.currentTimeMillis();
                    }
                    // Compares absolute angles only when more than moveThreshold ms have passed.
                    // With rockerX 3.0 and rockerY 1.5, the difference of 1.5 exceeds 0.7, so
                    // isPoint true holds code2 and false holds code1. A difference within ±0.7
                    // releases both keys, and below -0.7 the held key swaps.
                    if ((System.currentTimeMillis() - lastMoveTime) > moveThreshold) {
                        rockerY = degree;
                        if (isPoint) {
                            if ((Math.abs(rockerX) - Math.abs(rockerY)) in -deadZone..deadZone) {
                                if (keyboardListener != null) {
                                    keyboardListener!!.onIdentifyToggled(code1, false)
                                }
                                if (keyboardListener != null) {
                                    keyboardListener!!.onIdentifyToggled(code2, false)
                                }
                            } else {
                                if (Math.abs(rockerX) - Math.abs(rockerY) > deadZone) {
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code1, false)
                                    }
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code2, true)
                                    }
                                } else {
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code1, true)
                                    }
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code2, false)
                                    }
                                }
                            }
                        } else {
                            if ((Math.abs(rockerX) - Math.abs(rockerY)) in -deadZone..deadZone) {
                                if (keyboardListener != null) {
                                    keyboardListener!!.onIdentifyToggled(code1, false)
                                }
                                if (keyboardListener != null) {
                                    keyboardListener!!.onIdentifyToggled(code2, false)
                                }
                            } else {
                                if (Math.abs(rockerX) - Math.abs(rockerY) > deadZone) {
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code1, true)
                                    }
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code2, false)
                                    }
                                } else {
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code1, false)
                                    }
                                    if (keyboardListener != null) {
                                        keyboardListener!!.onIdentifyToggled(code2, true)
                                    }
                                }
                            }
                        }
                        // The newest sample becomes the baseline, so each decision reflects only
                        // the change since the previous sample.
                        rockerX = rockerY;
                        lastMoveTime = System.currentTimeMillis();
                    }
                }
            }
        })
    }

    /**
     * Sends the ctrl label down, the dl_keylabel_V label down and up, then ctrl up, in that order,
     * so the host receives one chord. It uses the upper-case V label, not the one used by the menu
     * chords.
     */
    fun sendPaste() {
        if (!AnalogSendKeyHelper.getInstance().isInit()) {
            AnalogSendKeyHelper.getInstance().init(getKeyboardListener())
        }
        AnalogSendKeyHelper.getInstance().sendKey(
            getLocalizedString(R.string.dl_keylabel_ctrl),
            1, true
        )
        AnalogSendKeyHelper.getInstance().sendKey(
            getLocalizedString(R.string.dl_keylabel_V),
            1, true
        )
        AnalogSendKeyHelper.getInstance().sendKey(
            getLocalizedString(R.string.dl_keylabel_V),
            1, false
        )
        AnalogSendKeyHelper.getInstance().sendKey(
            getLocalizedString(R.string.dl_keylabel_ctrl),
            1, false
        )
    }

    /**
     * Creates the shared KeyViewListener once and returns that same instance afterwards. It turns
     * virtual-keyboard events into host input through inputHelper and drops them while no helper
     * is bound.
     */
    fun getKeyboardListener(): KeyViewListener? {
        if (keyboardListener == null) {
            keyboardListener = object : KeyViewListener {
                override fun onIdentifyToggled(
                    notifyCode: Int?,
                    isDown: Boolean
                ) {
                    if (notifyCode == null) {
                        GSLog.info("vkvkvk onKey code is null")
                        return
                    }
                    // KeyboardTranslator returns 0 for a code it cannot map, and such keys are
                    // dropped. Keys consumed by handleModifierKeys are not sent again. The action
                    // byte is 3 for down and 4 for up.
                    val keyCode: Short = KeyboardTranslator.translate(notifyCode)
                    if (keyCode.toInt() != 0 && inputHelper != null) {
                        if (inputHelper!!.handleModifierKeys(keyCode, isDown)) {
                            return
                        }
                        GSLog.info(
                            "vkvkvk onKey keycode " + notifyCode + (if (isDown) " down." else " up. ")
                        )
                        inputHelper!!.sendKey(
                            keyCode, if (isDown) 3.toByte() else 4.toByte()
                        )
                    }
                }

                override fun onKeyCodeToggled(keyCode: Byte?, isDown: Boolean) {
                    if (keyCode != null && inputHelper != null) {
                        GSLog.info("vkvkvk onMouse keycode " + keyCode + (if (isDown) " down. " else " up. "))
                        // -1 coordinates are passed, so no position accompanies the button.
                        inputHelper!!.sendMouseButton(isDown, keyCode, -1.0f, -1.0f)
                    }
                }

                override fun onLabelToggled(multiKey: String, isDown: Boolean) {
                    if (inputHelper != null) {
                        inputHelper!!.sendVirtualKey(multiKey, isDown)
                    }
                }

                override fun onPositionChanged(
                    absolut: Boolean,
                    x: Float,
                    y: Float
                ) {
                    // Only logs; no pointer motion is sent from here.
                    if (absolut) {
                        GSLog.info("vkvkvk onMouseMove isDown = " + absolut + " , " + absolut + " , " + x + " , " + y)
                    }
                }

                override fun onKeyCodeChanged(code: Byte) {
                    GSLog.info("vkvkvk onMouseButtonScroll scrollClicks = " + code.toInt())
                    if (inputHelper != null) {
                        inputHelper!!.sendScroll(code, true)
                    }
                }

                override fun onScaleChanged(
                    radian: Double,
                    lengthPercent: Float,
                    rockerType: Int
                ) {
                    val log = (("radian=" + radian + "  lengthPercent="
                            + lengthPercent + "  rockerType=" + rockerType))
                    if (inputHelper != null) {
                        inputHelper!!.sendVirtualStick(radian, lengthPercent, rockerType)
                    }
                }

                override fun onReset() {
                    showKeyboardConfigPrompt()
                }

                override fun onKeyAdded(
                    multiKey: String,
                    notifyCode: Int?,
                    isDown: Boolean,
                    dataType: Int
                ) {
                    if (inputHelper == null || notifyCode == null) {
                        return
                    }
                    val helper = inputHelper
                    if (helper != null) {
                        GSLog.info(
                            "vkvkvk onCombokey : "
                                    + multiKey + " , " + notifyCode + " , "
                                    + isDown + " , " + dataType
                        )
                        // dataType selects the event. 2 forwards the press or release of a mouse
                        // button, 3 sends a whole click on the press only, and 1 sends a
                        // translated key; any other type is ignored. These calls pass an extra
                        // false that the direct keyboard path does not pass.
                        if (dataType == 2) {
                            helper.sendMouseButton(
                                isDown,
                                notifyCode.toByte(),
                                -1.0f,
                                -1.0f,
                                false
                            )
                        } else if (dataType == 3) {
                            // A click: down and up together, sent once on the press.
                            if (isDown) {
                                helper.sendMouseButton(true, notifyCode.toByte(), -1.0f, -1.0f, false)
                                helper.sendMouseButton(false, notifyCode.toByte(), -1.0f, -1.0f, false)
                            }
                        } else if (dataType == 1) {
                            val keyCode: Short =
                                KeyboardTranslator.translate(notifyCode)
                            if (keyCode.toInt() != 0) {
                                if (helper.handleModifierKeys(keyCode, isDown)) {
                                    return
                                }
                                helper.sendKey(
                                    keyCode,
                                    if (!isDown) 4.toByte() else 3.toByte(), false
                                )
                            }
                        }
                    }
                }

                // Lists the config's switchable keyboards. Choosing one saves the config under
                // dl_key_board_switch with openFrom "7" and a copy of the chosen list, then opens
                // that keyboard id through VKeyboardHelper with source "7".
                override fun onKeyConfigChanged(config: KeyConfig?) {
                    if (config != null) {
                        val dialog = SwitchKeyboardDialog(activity)
                        dialog.showKeyboards(config.switchKeyboards)
                        dialog.listener = (object :
                            SwitchKeyboardDialog.OnKeyboardSwitchListener {
                            override fun onSwitch(
                                id: Int,
                                keyboards: MutableList<SwitchKeyboard>
                            ) {
                                config.openFrom = "7"
                                config.switchKeyboards = if (keyboards.isEmpty()) ArrayList() else keyboards.toMutableList()
                                Tool.setObject(activity, "dl_key_board_switch", config)
                                VKeyboardHelper.getInstance().startAppointKeyboard(
                                    7, "" + id.toString(),
                                    "7",
                                    gameView, false
                                )
                            }
                        })
                    }
                }
            }
        }
        return keyboardListener
    }

    /**
     * Builds a new prompt on each call; confirming requests the game account and dismisses it.
     * Nothing is shown on a finishing activity.
     */
    private fun showRepairPrompt() {
        if (activity.isFinishing()) {
            return
        }
        val promptDialog = PromptDialog(activity)
        promptDialog.showCancelButton(true)
        promptDialog.setContentText(activity.getString(R.string.dl_game_repair_tips))
            .setNoTitle()
            .showCancelButton(true)
            .setConfirmListener(object : PromptDialog.OnPromptClickListener {
                override fun onClick(dialog: PromptDialog?) {
                    if (connectionHelper != null) {
                        connectionHelper!!.requestGameAccount()
                    }
                    promptDialog.dismiss()
                }
            })
        promptDialog.show()
        promptDialog.showCancelButton(true).setNoTitle()
    }

    /**
     * Without a device IP address it reports success with an empty string straight away and sends
     * no request; otherwise it queries with that address.
     */
    fun requestFreeFlow(trulyListener: OnGetUniFreeFlowListener?) {
        if (trulyListener == null) {
            return
        }
        if (TextUtils.isEmpty(NetIpGUtils.getIPAddress(activity))) {
            trulyListener.onSuccess("")
            return
        }
        SiteApi.getInstance().doGetUniFreeFlow(NetIpGUtils.getIPAddress(activity), trulyListener)
    }

    /**
     * Queries free-flow status for the app's server IDC id; a null listener sends nothing.
     */
    fun requestIsFreeFlow(trulyListener: OnIsFreeFlowListener?) {
        if (trulyListener == null) {
            return
        }
        SiteApi.getInstance().doIsFreeFlow(streamApp.getServerIdcId(), trulyListener)
    }

    /**
     * Refreshes the cached last-used keyboard, for keyboard types 0 and 3 only. Its keys info is
     * sized for landscape: width is the larger content dimension and height the smaller, so a 1080
     * x 1920 content area gives 1920 x 1080.
     */
    fun applyLastKeyboard(keyboardModel: String?, cfg: GameKeyboardEditor?) {
        val keyboardUsed: KeyboardInfo? = GSCache.getLastUsedKeyboard(keyboardModel)
        GSLog.info(
            "vkvkvk getLastUsed keyboardType: " +
                    (if (keyboardUsed != null) keyboardUsed.keyboard_type else "null")
        )
        if (keyboardUsed != null && cfg != null &&
            (keyboardUsed.keyboard_type == 0 || keyboardUsed.keyboard_type == 3)
        ) {
            val keysInfo = cfg.getKeyCodeResource(cfg.getKeyboardType())
            if (keysInfo != null) {
                keysInfo.width = ConstantData.DL_CONTENT_WIDTH.coerceAtLeast(ConstantData.DL_CONTENT_HEIGHT)
                keysInfo.height = Math.min(
                    ConstantData.DL_CONTENT_WIDTH,
                    ConstantData.DL_CONTENT_HEIGHT
                )
                GSCache.addLastUsedKeyboard(keyboardUsed, keysInfo)
            }
        }
    }

    /**
     * Empties the progress text in place, on the same buffer object.
     */
    private fun removeLastConnectInfo() {
        connectInfoBuffer = connectInfoBuffer.delete(0, connectInfoBuffer.length)
    }

    private fun getLocalizedString(resId: Int): String {
        return activity.resources.getString(resId)
    }
}
