/*
 * Runs one streaming game session's controller: it owns the connection and reconnect state
 * machine, turns stream callbacks into view updates, and routes menu, sensor and virtual-keyboard
 * input to the host through the injected helpers. The stream layer reports progress through the
 * LaunchCallback methods (onStage, onConnected, stageFailed, connectionTerminated), and those feed
 * stopConnection, autoRepair and a posted reconnect runnable that restarts the session. The
 * reconnecting, connecting, connected, errorDialogShowing and quitting flags are shared by all of
 * these paths, and they decide whether a drop leads to a retry, a server repair request or a final
 * error dialog. Callers construct it, call setHelpers, then initialize, and call release when the
 * session ends.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Switch
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.components.AppInfo
import com.lornelia.base.db.SPController
import com.lornelia.base.log.StreamLogger
import com.lornelia.base.util.ActivityUtils
import com.lornelia.base.util.ConfigFromApp
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.util.cache.GsCache
import org.greenrobot.eventbus.EventBus
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.games.analysis.DLAnalysisAgent
import com.lornelia.games.communication.dlstream.NvExceptionMsgHelper
import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean
import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.api.SiteApi
import com.lornelia.gamestream.core.api.listener.OnGetAdsListener
import com.lornelia.gamestream.core.api.listener.OnGetUniFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnIsFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnPushStartListener
import com.lornelia.gamestream.core.api.listener.OnRechargeReminderListener
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener
import com.lornelia.gamestream.core.base.IGamesListener
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.LifeCycleBean
import com.lornelia.gamestream.core.bean.ShareData
import com.lornelia.gamestream.core.bean.StatisticsUser
import com.lornelia.gamestream.core.binding.helper.AccountLauncher
import com.lornelia.gamestream.core.binding.helper.CursorHelper
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.binding.helper.LaunchCallback
import com.lornelia.gamestream.core.binding.helper.MediaHelper
import com.lornelia.gamestream.core.binding.helper.QualityHelper
import com.lornelia.gamestream.core.binding.helper.SensorController
import com.lornelia.gamestream.core.binding.helper.SensorController.AngleListener
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.binding.helper.WindowHelper
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.io.ResponseBean
import com.lornelia.cloud.data.io.CommonErrRes
import com.lornelia.gamestream.core.io.connection.LogoutServiceRes
import com.lornelia.gamestream.core.io.connection.RechargeReminderRes
import com.lornelia.gamestream.core.io.log.ConnectionErrorInfo
import com.lornelia.gamestream.core.io.log.ConnectionInfo
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes
import com.lornelia.gamestream.core.task.AudioEncoder
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.task.DLUMshare
import com.lornelia.gamestream.core.task.IUMShare
import com.lornelia.gamestream.core.task.StatisticsTask
import com.lornelia.gamestream.core.ui.dialog.ShareBoardDialog
import com.lornelia.gamestream.core.ui.dialog.StopDialog
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView
import com.lornelia.gamestream.core.utils.CommonTaskUtils
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.DateTimeUtil
import com.lornelia.gamestream.core.utils.GSCache
import com.lornelia.gamestream.core.utils.GSDialog
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.NetIpGUtils
import com.lornelia.gamestream.core.utils.Tool
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.AnalogSendKeyHelper
import com.lornelia.gamestream.core.utils.helper.BroadcastHelper
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SwitchKeyboardDialog
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.combo.ComboKeyManager
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Constructing it starts the accelerator client and the stream logger at once, but nothing is
 * connected until setHelpers supplies the helpers. Many callbacks dereference mediaHelper and
 * connectionHelper with !!, so setHelpers must run before the stream reports any stage, frame rate
 * or connection start.
 */
class GameStreamPresenter(
    private val activity: Activity,
    private val gamesView: GameStreamView,
    private val gStreamApp: GStreamApp,
    private var gamesListener: IGamesListener
) : LaunchCallback {

    private var shareData: ShareData? = null
    private var stopDialog: StopDialog? = null
    private var promptDialog: PromptDialog? = null

    /***************************************** Connection  */
    @Volatile
    private var reconnectCount: Int = 0
    /**
     * Two-minute watchdog that starts at the first drop. onConnected cancels it through
     * stopReconnecting, and if no connection arrives before it fires, the session is stopped and
     * the final error dialog is shown.
     */
    private var reconnectTimer: Timer? = null
    private var reconnectTask: TimerTask? = null
    /**
     * connecting is set when a start is issued and connected is set in onConnectStart.
     * stopConnection only stops the session and schedules a retry when one of them is true;
     * otherwise it takes its simpler branches.
     */
    private var connecting: Boolean = false
    private var connected: Boolean = false
    private var reconnecting: Boolean = false // 标记是否触发了Reconnect函数
    /**
     * Wall-clock time of the last reconnect attempt. autoRepair and stopConnection both compare
     * against it to keep attempts about five seconds apart.
     */
    private var lastReconnectTime: Long = 0
    private var repairTimer: Timer? = null
    private var repairTask: TimerTask? = null
    /**
     * Error code of the most recent drop. autoRepair sends it with the repair request and does
     * nothing while it is still 0, and the timeout dialog formats it into its message.
     */
    private var lastErrorCode: Int = 0
    /**
     * Set once the repair server has answered, so the eight-second repair watchdog that fires
     * later knows not to raise another termination.
     */
    private var repairInProgress: Boolean = false
    private var keepAliveTimer: Timer? = null
    /**
     * autoRepairTried allows one server repair per run of failures. connectionFailCount counts the
     * plain reconnects that follow, and every third one re-arms autoRepairTried.
     */
    private var autoRepairTried: Boolean = false
    private var connectionFailCount: Int = 0
    /**
     * Time of the last handled packet-loss report, used to process at most one report per second.
     */
    private var lastPacketLossTime: Long = 0
    /**
     * Posted with a delay by autoRepair when a repair is asked for too soon after the last
     * reconnect, so that the repair is tried again later.
     */
    private val reconnectRunnable = Runnable { this.autoRepair() }
    /**
     * Posted to the handler by stopConnection to start a new stream attempt. The counter is bumped
     * and shown before the reconnecting guard is checked, so a skipped run still raises the
     * displayed count.
     */
    private val doConnectionRunnable = Runnable {
        GSLog.info("-------diff------> " + (System.currentTimeMillis() - lastReconnectTime))
        lastReconnectTime = System.currentTimeMillis()
        reconnectCount++
        GSLog.info("----> showReconnection doConnectionRunnable 2 : $reconnectCount")
        gamesView.setReconnectionCount(reconnectCount)
        // reconnecting stays true from the start below until onConnectStart, stageFailed or
        // stopConnection clears it, so only one start is in flight at a time.
        if (reconnecting) {
            GSLog.info("conn conn 重连线程 return isReconnecting is true")
            return@Runnable
        }
        // Clears the connect log before the new attempt appends its stages.
        connectInfoBuffer.delete(0, connectInfoBuffer.length)
        connectionHelper?.let {
            it.setWideMode(false)
            GSLog.info("conn conn 重连线程 gamestream-common-c111 conn start")
            // This start passes true as its third argument; reconnectWithSession calls startStream
            // without it.
            it.getStreamSession().startStream(
                mediaHelper!!.createCallbacks(gamesListener), mediaHelper!!.decoderRenderer,
                true
            )
            connecting = true
            it.setPendingLaunch(true)
            reconnecting = true
        }
    }
    /**
     * Text of the connection stages shown on the loading screen. stageStarting and stageComplete
     * append to it, and it is cleared before each new attempt.
     */
    private val connectInfoBuffer = StringBuffer()
    private var connectDate = ""
    private var disconnectDate = ""
    /**
     * Read by stopConnection right after it is assigned, to decide whether to post
     * doConnectionRunnable.
     */
    private var shouldReconnect = true
    /**
     * Delay of the reconnect watchdog: 120000 ms, or two minutes.
     */
    private val reconnectTimeoutMs = 120000L
    /**
     * Minimum spacing between attempts. autoRepair waits if less than 4999 ms have passed, and
     * stopConnection only reconnects after at least 4500 ms.
     */
    private val repairIntervalMs = 5000L
    /**
     * Period of the mouse-relay keep-alive that resume schedules on older Android versions.
     */
    private val keepAliveIntervalMs = 1500L

    /***************************************** Listener  */
    private var repairServerListener: OnRepairServerListener? = null
    private var pushStartListener: OnPushStartListener? = null
    private var adsListener: OnGetAdsListener? = null
    private var rechargeListener: OnRechargeReminderListener? = null
    private var settingMenuListener: SettingMenuListener? = null
    private var virtualKeyboardListener: KeyViewListener? = null
    private var shareListener: IUMShare.ShareCallback? = null
    private var gameViewListener: OnGameViewListener? = null
    /**
     * True while the tilt is beyond the threshold or a flag forces it. The tilt handler sets it
     * false on the first sample back inside the threshold, and that sample becomes the reference
     * value.
     */
    private var sensorEnabled: Boolean = true
    /**
     * rockerValueX holds the previous tilt sample and rockerValueY the current one. The sensor
     * handler compares their magnitudes and then shifts Y into X.
     */
    private var rockerValueX = 0.0
    private var rockerValueY = 0.0
    private var lastRockerTime: Long = 0
    /**
     * How far the magnitudes of two tilt samples may differ before one direction key is pressed.
     */
    private var rockerThreshold = 0.70
    /**
     * Minimum number of milliseconds between two tilt comparisons.
     */
    private var rockerDelay = 20
    private var firstStart = true
    private var errorCodeFormat = ""
    /**
     * Posted to EventBus by release to tell subscribers that the session stopped.
     */
    private var lifeCycle = LifeCycleBean(LifeCycleBean.STOP_CYCLE)
    /**
     * Once true, startReconnectTimer, autoRepair and the reconnect branch of stopConnection all
     * stand down. Only setErrorDialogShowing clears it again.
     */
    private var errorDialogShowing: Boolean = false
    /**
     * Set by release. Later calls to release, and the retry logic in connectionTerminated and
     * notifyDiscountPeriod, then return early.
     */
    private var quitting: Boolean = false
    /**
     * Allows stageStarting to hide the loading view for one stage. stageStarting turns it back on
     * after each use.
     */
    private var showLoadingEnabled = true
    /**
     * The first connectionTerminated call skips marking the multi-room entry as status 2; every
     * later call marks it.
     */
    private var skipFirstDisconnect = true
    private var windowHelper: WindowHelper? = null
    private var mediaHelper: MediaHelper? = null
    private var connectionHelper: AccountLauncher? = null
    private var inputHelper: StreamInputHandler? = null
    private var cursorHelper: CursorHelper? = null
    private var qualityHelper: QualityHelper? = null


    /**
     * May be null here. setHelpers replaces null with an empty string, and tracking calls read it
     * after that.
     */
    private var productCode: String? = gStreamApp.productCode

    /**
     * Several of these fields already have these values from their declarations; the block sets
     * them again and then starts the accelerator client and the stream logger for this session.
     */
    init {
        productCode = gStreamApp.productCode
        firstStart = true
        errorCodeFormat = ""
        lifeCycle = LifeCycleBean(LifeCycleBean.STOP_CYCLE)
        showLoadingEnabled = true
        skipFirstDisconnect = true
        // The accelerator is started with the host, a VIP flag (isVIP == 1) and whether the
        // current network needs acceleration. Its callbacks show a 3500 ms toast and send tracking
        // events.
        AccelerateTools.getInstance().init(activity, gStreamApp.host, gStreamApp.isVIP == 1, CommonUtils.needAccelerate(activity),
            object : AccelerateTools.AccelerateListener {
                override fun onAccelerateResult(result: Boolean) {
                    if (result) {
                        gamesView.showToast(AppInfo.getContext().getString(R.string.dl_accelerate_tip), 3500)
                        TrackUtil.trackAccelerateAction("8", productCode)
                    }
                }

                override fun onShowTip() {
                    // The tip is shown one second later through the shared handler instead of at
                    // once.
                    HandlerHelper.getInstance().postDelayed({ gamesView.showToast(AppInfo.getContext().getString(R.string.dl_accelerate_tip), 3500) }, 1000)
                }

                override fun onBeforeAccelerate() {
                    TrackUtil.trackAccelerateAction("7", productCode)
                }
            })
        // Format string that takes an error code; the final error dialogs join it to the message
        // text for that code.
        errorCodeFormat = activity.resources.getString(R.string.dl_error_code_format)
        StreamLogger.getInstance().startLog(gStreamApp.sessionKey, gStreamApp.innerip, gStreamApp.userName)
        sensorEnabled = true
        rockerThreshold = 0.70
        rockerDelay = 20
    }

    /**
     * Cancels both the Timer and its TimerTask and clears both fields, so autoRepair can schedule
     * a new pair.
     */
    private fun cancelRepairTimer() {
        repairTimer?.cancel()
        repairTimer = null
        repairTask?.cancel()
        repairTask = null
    }

    /**
     * Ends every pending retry: the two-minute watchdog, the repair watchdog, and any posted
     * connect or repair runnables. It also resets the attempt count that stageStarting uses to
     * decide whether to show the loading view.
     */
    private fun stopReconnecting() {
        GSLog.info("conn conn 取消重连倒计时")
        reconnectTimer?.cancel()
        reconnectTimer = null
        reconnectTask?.cancel()
        reconnectTask = null
        reconnectCount = 0
        cancelRepairTimer()
        HandlerHelper.getInstance().removeCallbacks(doConnectionRunnable)
        HandlerHelper.getInstance().removeCallbacks(reconnectRunnable)
    }

    /**
     * Clears the connect log; used by reconnectWithSession.
     */
    private fun trimConnectInfo() {
        connectInfoBuffer.delete(0, connectInfoBuffer.length)
    }

    /**
     * Closes the shared GSDialog dialogs and this presenter's stop and prompt dialogs if they are
     * showing. Dialogs that were never created are skipped by the null-safe checks.
     */
    private fun dismissDialogs() {
        GSDialog.closeDialogs()
        if (stopDialog?.isShowing == true) {
            stopDialog!!.dismiss()
        }
        if (promptDialog?.isShowing == true) {
            promptDialog!!.dismiss()
        }
    }

    /**
     * The listener is created once and reused for every reminder request. The view is only shown
     * when the request succeeded, data is present and its first field is true.
     */
    private fun requestRechargeReminder() {
        if (rechargeListener == null) {
            rechargeListener = object : OnRechargeReminderListener {
                override fun onRechargeReminder(success: Boolean, warpper: ResponseBean<RechargeReminderRes>?, msg: String, rechargeRes: CommonErrRes?) {
                    if (success && warpper != null && warpper.data != null) {
                        // Destructures the reply data by position into its first three components.
                        // finalTime and chargeState are dereferenced with !!, so a reply that
                        // lacks them throws.
                        val (finalTime, chargeState, isLine) = warpper.data!!
                        if (finalTime!!) {
                            val msgStr = warpper.msg
                            // chargeState is passed negated, and a missing isLine counts as false.
                            gamesView.showToRechargeView(msgStr, !chargeState!!, isLine ?: false)
                        }
                    }
                }
            }
        }
        SiteApi.getInstance().doRechargeReminder(rechargeListener)
    }

    /**
     * 主动推送开始接口, 通知中台启动
     */
    private fun requestPushStart() {
        // The listener is kept so release can cancel the request by its tag.
        if (pushStartListener == null) {
            pushStartListener = EmptyPushStartListener()
        }
        SiteApi.getInstance()
            .doPushStart(gStreamApp.userName, pushStartListener)
    }

    /**
     * Built on the first call and cached for the session. App-supplied data is used when present;
     * otherwise a default is built from string resources.
     */
    private fun getShareData(): ShareData {
        if (shareData != null) return shareData!!
        val sharePrefData = ConfigFromApp.SHARE_DATA
        if (sharePrefData == null) {
            shareData = ShareData()
            shareData!!.shareTitle = activity.getString(R.string.dl_default_share_title)
            shareData!!.shareDesc = activity.getString(R.string.dl_default_share_desc)
            shareData!!.shareIcon = ""
            shareData!!.jumpUrl = "https://www.cloudplay.example"
        } else {
            shareData = sharePrefData
        }
        return shareData!!
    }

    /**
     * Applies stored preferences to the helpers. The helper calls are null-safe, so this only has
     * an effect after setHelpers.
     */
    private fun applySavedSettings() {
        val audioRecordEnabled = SPController.getInstance().getBooleanValue("key_enable_audio_record", false)
        if (audioRecordEnabled) {
            if (AudioEncoder.hasAudioPermission(activity)) {
                mediaHelper?.setTaskEnabled(audioRecordEnabled)
            } else {
                // If audio recording was enabled but the permission is gone, the stored flag is
                // cleared instead of starting the task.
                SPController.getInstance().setBooleanValue("key_enable_audio_record", false)
            }
        }

        qualityHelper?.setPoorNetCount(0L)
        if (!TextUtils.isEmpty(gStreamApp.productCode)) {
            val delayTimes = GsCache.getQualityDelayTimes(gStreamApp.productCode)

            // Auto quality is turned on for a first login, or when fewer than five delay samples
            // are cached for this product.
            if (gStreamApp.isFirstLogin || delayTimes == null || delayTimes.size < 5) {
                qualityHelper?.setAutoAdjust(true)
            }
            // The stored bitrate grade counts from 0 and the quality level counts from 1, so grade
            // 2 becomes level 3.
            qualityHelper?.setQualityLevel(SPController.getInstance().bitrateGrade + 1)
        }


        // Both stick sensitivities default to 9 when nothing is stored.
        ConstantData.LEFTROCKER_SENSITIVITY_LEVEL =
            SPController.getInstance().getIntValue("key_left_sensitivity_level", 9)
        ConstantData.RIGHTROCKER_SENSITIVITY_LEVEL =
            SPController.getInstance().getIntValue("key_right_sensitivity_level", 9)
    }

    /**
     * Turns device tilt into presses of two keys. The key names come from the app's sensor
     * configuration, and the keys are sent through the virtual-keyboard listener, so
     * ensureVirtualKeyboardListener has to run first or the presses are dropped.
     */
    private fun registerSensorListener() {
        SensorController.getInstance().setAngleListener(object : AngleListener {
            override fun onTilt(z_vel: Double, isLeft: Boolean, threshold: Int, mode: Int) {
                if (gStreamApp.sensorConfigBean == null) return
                // While FLAG_X is set, no keys are sent; the flag only forces sensorEnabled to
                // true.
                if (UiEventKeys.FLAG_X) {
                    setSensorEnabled(true)
                    return
                }
                val keyModelLeft = gStreamApp.sensorConfigBean.key_model_left
                val keyModelRight = gStreamApp.sensorConfigBean.key_model_right
                if (!TextUtils.isEmpty(keyModelLeft) && !TextUtils.isEmpty(keyModelRight)) {
                    // mode 5 keeps the configured order, other modes swap left and right
                    val keyCodeLeft = Integer.valueOf(KeyCodeUtil.getKeyCode(if (mode == 5) keyModelLeft else keyModelRight))
                    val keyCodeRight = Integer.valueOf(KeyCodeUtil.getKeyCode(if (mode == 5) keyModelRight else keyModelLeft))

                    // While FLAG_O is set, both keys are released on every sample.
                    if (UiEventKeys.FLAG_O) {
                        setSensorEnabled(true)
                        virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                        virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                        return
                    }
                    // Outside the threshold, the tilt side decides which key is held and the other
                    // is released.
                    if (Math.abs(z_vel) > threshold) {
                        setSensorEnabled(true)
                        if (isLeft) {
                            virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, true)
                            virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                        } else {
                            virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                            virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, true)
                        }
                    } else {
                        // On the first sample back inside the threshold, that sample is stored as
                        // the reference and its time is noted.
                        if (isSensorEnabled()) {
                            setSensorEnabled(false)
                            rockerValueX = z_vel
                            lastRockerTime = System.currentTimeMillis()
                        }
                        // Samples are compared at most once per rockerDelay ms.
                        if (System.currentTimeMillis() - lastRockerTime > rockerDelay) {
                            rockerValueY = z_vel
                            if (isLeft) {
                                // For a left tilt with threshold 0.70: previous 2.0 and current
                                // 1.0 differ by 1.0, which is more than 0.70, so the right key is
                                // pressed. Previous 1.0 and current 1.5 differ by -0.5, which is
                                // within the band, so both keys are released. Previous 0.5 and
                                // current 1.5 differ by -1.0, so the left key is pressed.
                                if (Math.abs(rockerValueX) - Math.abs(rockerValueY) >= -rockerThreshold && Math.abs(
                                        rockerValueX
                                    ) - Math.abs(rockerValueY) <= rockerThreshold
                                ) {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                                } else if (Math.abs(rockerValueX) - Math.abs(rockerValueY) > rockerThreshold) {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, true)
                                } else {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, true)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                                }
                            } else {
                                // The right-tilt branch uses the same bands with the two keys
                                // swapped.
                                if (Math.abs(rockerValueX) - Math.abs(rockerValueY) >= -rockerThreshold && Math.abs(
                                        rockerValueX
                                    ) - Math.abs(rockerValueY) <= rockerThreshold
                                ) {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                                } else if (Math.abs(rockerValueX) - Math.abs(rockerValueY) > rockerThreshold) {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, true)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, false)
                                } else {
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeLeft, false)
                                    virtualKeyboardListener?.onIdentifyToggled(keyCodeRight, true)
                                }
                            }
                            // The current sample becomes the reference for the next comparison.
                            rockerValueX = rockerValueY
                            lastRockerTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        })
    }

    /**
     * Registers the tilt handler, then builds the single menu listener whose callbacks map menu
     * actions onto view calls, stored preferences, tracking and key or command sends to the host.
     */
    private fun setupSettingMenu() {
        registerSensorListener()

        settingMenuListener = object : SettingMenuListener {
            // Hands the logout result to a receiver named by an explicit component, then finishes
            // the activity. Nothing happens if the activity is already finishing.
            override fun onLogoutResult(delay: Int, res: LogoutServiceRes?) {
                if (!activity.isFinishing) {
                    TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(activity, productCode)
                    val intent = Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION")
                    intent.component = ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver")
                    intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL", gStreamApp.adUrl)
                    intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL", gStreamApp.adPicUrl)
                    intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY", delay)
                    // res is dereferenced with !!, so a null result throws here. A null pay code
                    // is sent as an empty string.
                    intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_ORDER_ID", res!!.pay_code ?: "")
                    intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA_NEW", res)
                    activity.sendBroadcast(intent)
                    activity.finish()
                }
            }

            override fun onReset() {
                // Sends the ctrl and c labels as one chord with count 2. The key sender is
                // initialised with the virtual-keyboard listener on first use; onToggle, onClose
                // and onRestore do the same for other pairs.
                var msgList: MutableList<String> = ArrayList()
                msgList.add(getStringRes(R.string.dl_keylabel_ctrl))
                msgList.add(getStringRes(R.string.dl_keylabel_c))
                if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                    ensureVirtualKeyboardListener()
                )
                AnalogSendKeyHelper.getInstance().sendKey(msgList, 2)
            }

            override fun setSelected(isSelected: Boolean) {
                gamesView.closeSettingMenu()
                if (isSelected) {
                    // true leaves the desktop through the game-view listener; false opens the
                    // logout dialog instead.
                    gameViewListener?.leaveDesktop()
                } else {
                    showLogoutDialog()
                }
                TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(activity, productCode)
                TrackUtil.trackControlPannel("18")
            }

            override fun onOpen() {
                gamesView.closeSettingMenu()
                CommonTaskUtils.doRecharge(activity, "5", gStreamApp.productCode, gStreamApp.abPage)
            }

            override fun onHide() {
                if (ConstantData.IS_ZSWK) {
                    gamesView.showWordKeyboard(false, "2")
                }
                gamesView.closeSettingMenu(22)
            }

            override fun onStart() {
                DLInteractiveApp.getInstance().startFeedbackActivity(activity)
            }

            // In the IS_ZSWK mode the user confirms a repair prompt first; otherwise the game
            // account launch starts at once.
            override fun onStop() {
                gamesView.closeSettingMenu()
                if (ConstantData.IS_ZSWK) {
                    showRepairPrompt()
                } else {
                    connectionHelper?.launchGameAccount()
                }
                TrackUtil.trackControlPannel("20")
            }

            // Copies the stored mouse speed onto the live session. Nothing happens when
            // connectionHelper is null.
            override fun onApply() {
                connectionHelper?.run {
                    getStreamSession().mouseSpeed = SPController.getInstance().mouseSpeed
                }
            }

            override fun onRefresh() {
                gamesView.closeSettingMenu()
                connectionHelper?.launchGameAccount()
            }

            override fun onClickLiveHf() {
                gamesView.onClickLiveHf()
                gamesView.closeSettingMenu(900)
            }

            override fun onToggle() {
                var msgList: MutableList<String> = ArrayList()
                msgList.add(getStringRes(R.string.dl_keylabel_ctrl))
                msgList.add(getStringRes(R.string.dl_keylabel_a))
                if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                    ensureVirtualKeyboardListener()
                )
                AnalogSendKeyHelper.getInstance().sendKey(msgList, 2)
            }

            override fun onFinish() {
                // Only start modes -1 and 0 allow this action; any other mode gets a toast and
                // sends nothing.
                if (-1 != gStreamApp.startMode && 0 != gStreamApp.startMode) {
                    gamesView.showToast(getStringRes(R.string.dl_menu_function_invalid))
                    return
                }
                gamesView.closeSettingMenu()
                // Input commands are numbered 1, 2 and 3 in this menu: onCancel sends 1, this
                // sends 2, and setMode sends 3 with a frame value.
                inputHelper?.sendInputCommand(2.toShort(), 0, 0, 0, 0)
                TrackUtil.trackControlPannel("3")
            }

            override fun onSave() {
                gamesView.closeSettingMenu()
                gamesView.showMouseModeLayer()
                TrackUtil.trackMouseMode("2")
            }

            override fun onCancel() {
                gamesView.closeSettingMenu()
                inputHelper?.sendInputCommand(1.toShort(), 0, 0, 0, 0)
            }

            override fun onConfirm() {
                gamesView.closeSettingMenu()
                gameViewListener?.leaveDesktop()
                TrackUtil.trackControlPannel("14")
            }

            // Stores the auto-show choice and also applies it to WordKeyboard right away.
            override fun setEnabled(ifAutoShow: Boolean) {
                gamesView.closeSettingMenu()
                SPController.getInstance()
                    .setBooleanValue("key_enable_auto_wrodkeyboard", ifAutoShow)
                WordKeyboard.autoShowEnabled = ifAutoShow
                TrackUtil.trackAutoKeyboard(ifAutoShow)
                TrackUtil.trackControlPannel("17")
            }

            override fun setLevel(ifOpen: Int) {
            }

            override fun setIndex(mouseSpeed: Int) {
                Tool.saveWatchMode(mouseSpeed)
            }

            override fun setSubtitle(tip: String) {
                gamesView.closeSettingMenu()
                gamesView.showDiscountPeriod(tip, 2)
            }

            override fun setFocus(ifShow: Boolean) {
                gamesView.closeSettingMenu()
                SPController.getInstance().setBooleanValue("key_touch_lr_is_open", ifShow)
                // First argument: !ifShow or the left-mouse flag (default true). Second argument:
                // ifShow and not mouse mode (default true). For example, showing with left mode
                // off and mouse mode off gives (false, true).
                gamesView.setTouchLrView(
                    !ifShow || SPController.getInstance()
                        .getBooleanValue("key_is_left_mouse_mode", true),
                    ifShow && !SPController.getInstance().getBooleanValue("key_mouse_mode", true)
                )
                if (!ifShow) {
                    gamesView.showToast(getStringRes(R.string.dl_touch_lr_close_tips))
                }
                TrackUtil.trackLrSwitch(ifShow)
            }

            override fun showMessage(tip: String) {
                gamesView.closeSettingMenu()
                gamesView.showDiscountPeriod(tip, 1)
            }

            // Resets the stream view before switching between touch and mouse, then stores the
            // choice under key_mouse_mode, which resume reads later.
            override fun setActive(enabled: Boolean) {
                gamesView.streamViewReset()
                gamesView.setMouseMode(enabled, true)
                SPController.getInstance().setBooleanValue("key_mouse_mode", enabled)
                TrackUtil.trackTouchOrMouse(enabled)
            }

            override fun onShow() {
                gamesView.closeSettingMenu()
                gamesView.showMainKeyboardView()
                TrackUtil.trackControlPannel("1")
            }

            override fun onClose() {
                var msgList: MutableList<String> = ArrayList()
                msgList.add(getStringRes(R.string.dl_keylabel_ctrl))
                msgList.add(getStringRes(R.string.dl_keylabel_v))
                if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                    ensureVirtualKeyboardListener()
                )
                AnalogSendKeyHelper.getInstance().sendKey(msgList, 2)
            }

            override fun setProgress(level: Int) {
                gamesView.setNetMode(level)
            }

            override fun setCount(qualityValue: Int) {
                SensorController.getInstance().setSensitivity(qualityValue)
            }

            // Reports the session's average network latency, or 0 when there is no session yet.
            override fun getStatus(): Int {
                if (connectionHelper == null || connectionHelper!!.streamSession == null) {
                    return 0
                } else {
                    return connectionHelper!!.streamSession.averageNetworkLatency
                }
            }

            // A first call with usePressed false holds alt down and taps tab. Calls with
            // usePressed true only tap tab. A call with showNumber true releases alt, so alt stays
            // held until that release call.
            override fun setFlags(usePressed: Boolean, showNumber: Boolean) {
                if (!showNumber) {
                    if (!usePressed) {
                        if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                            ensureVirtualKeyboardListener()
                        )
                        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_alt), 1, true)
                        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_tab), 1)
                    } else {
                        if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                            ensureVirtualKeyboardListener()
                        )
                        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_tab), 1)
                    }
                    TrackUtil.trackControlPannel("2")
                } else {
                    AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_alt), 1, false)
                }
            }

            override fun onRestore() {
                var msgList: MutableList<String> = ArrayList()
                msgList.add(getStringRes(R.string.dl_keylabel_alt))
                msgList.add(getStringRes(R.string.dl_keylabel_f4))
                if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
                    ensureVirtualKeyboardListener()
                )
                AnalogSendKeyHelper.getInstance().sendKey(msgList, 2)
            }

            // Sharing only happens with storage permission. An empty type opens the share board,
            // the five named types share or copy the link, and any other type does nothing. The
            // tracking call runs in every case.
            override fun setTitle(shareType: String) {
                gamesView.closeSettingMenu()
                if (ShareBoardDialog.checkStoragePermission(activity)) {
                    when (shareType) {
                        "" -> {
                            val shareDialog = ShareBoardDialog(activity)
                            shareDialog.show()
                        }
                        "QQ" -> {
                            DLUMshare.getInstance().onShare(activity, "QQ", getShareData(), shareListener)
                        }
                        "QQZoom" -> {
                            DLUMshare.getInstance().onShare(activity, "QQZoom", getShareData(), shareListener)
                        }
                        "WeChat" -> {
                            DLUMshare.getInstance().onShare(activity, "WeChat", getShareData(), shareListener)
                        }
                        "WeChatCircle" -> {
                            DLUMshare.getInstance().onShare(activity, "WeChatCircle", getShareData(), shareListener)
                        }
                        "copyLink" -> {
                            val shareData = getShareData()
                            CommonUtils.copyContentToClipboard(activity, shareData.jumpUrl)
                            gamesView.showToast(activity.getString(R.string.dl_copy_link_success))
                        }
                    }
                }
                TrackUtil.trackControlPannel("19")
            }

            // Only the unpinned case does anything: it reapplies the stored stretch setting.
            override fun setPinned(ifStretchVideo: Boolean) {
                gamesView.closeSettingMenu()
                if (inputHelper != null && !ifStretchVideo) {
                    inputHelper!!.setStretchVideo(
                        SPController.getInstance()
                            .getBooleanValue("key_enabel_stretch_video", false)
                    )
                }
            }

            // Value 22 also shows the word keyboard; every value notifies the view that the menu
            // closed.
            override fun setValue(mouseViewShowFreeHand: Int) {
                gamesView.menuCloseCallback()
                if (mouseViewShowFreeHand == 22) {
                    gamesView.showWordKeyboard(false, "2")
                }
            }

            override fun setExpanded(showQR: Boolean) {
                gamesView.closeSettingMenu()
                gamesView.enableMonitorView(showQR)
                TrackUtil.trackMonitorEnable(showQR)
                TrackUtil.trackControlPannel("8")
            }

            override fun setChecked(stretchVideo: Boolean) {
                gamesView.closeSettingMenu()
                inputHelper?.setStretchVideo(stretchVideo)
                TrackUtil.trackFullScreen(stretchVideo)
                TrackUtil.trackControlPannel("9")
            }

            // Applies the gyroscope mode to input, stores it per product, and writes it into the
            // saved app's sensor config.
            override fun setColor(sensorMode: Int) {
                inputHelper?.setGyroscopeMode(sensorMode)

                Tool.saveSensorMode(productCode ?: "", sensorMode)

                val absApp = Tool.getGameStreampApp()
                if (absApp != null && absApp.sensorConfigBean != null) {
                    val sensorConfigBean = absApp.sensorConfigBean
                    // Mode 1 stores "0" and every other mode stores "1".
                    sensorConfigBean.setIs_somatosensory_model(if (sensorMode == 1) "0" else "1")
                    absApp.sensorConfigBean = sensorConfigBean
                    Tool.setGameStreampApp(absApp)
                }
            }

            // Turns audio recording on or off, keeping the switch view, the stored flag and the
            // media task in step.
            override fun setViewVisible(isChecked: Boolean, ivSwitch: View) {
                gamesView.closeSettingMenu()
                // Without permission the choice is not stored. An attempted enable is reverted on
                // the switch and the task is turned off.
                if (!AudioEncoder.requestAudioPermission(activity, gamesListener)) {
                    if (isChecked) {
                        if (ivSwitch is Switch) {
                            ivSwitch.isChecked = false
                        } else {
                            ivSwitch.isSelected = false
                        }
                        mediaHelper?.setTaskEnabled(false)
                    }
                    return
                }
                SPController.getInstance().setBooleanValue("key_enable_audio_record", isChecked)
                if (ivSwitch is Switch) {
                    ivSwitch.isChecked = isChecked
                } else {
                    ivSwitch.isSelected = isChecked
                }

                mediaHelper?.setTaskEnabled(isChecked)
                TrackUtil.trackVoiceOpen(isChecked)
                TrackUtil.trackControlPannel("15")
            }

            // Stores the haptic choice and applies it to VibrateUtil at once.
            override fun setVisible(enableFeedBack: Boolean) {
                gamesView.closeSettingMenu()
                SPController.getInstance().setBooleanValue("key_enable_vibrate", enableFeedBack)
                VibrateUtil.enabled = enableFeedBack
                TrackUtil.trackShock(enableFeedBack)
                TrackUtil.trackControlPannel("16")
            }

            // The mode's frame value sets the quality level: 2000, 4000, 6000 and 8000 give
            // levels 1 to 4 and tracked indexes 0 to 3. Any other value keeps the current level
            // and tracks index 0. Auto-adjust ends up off.
            override fun setMode(mode: Int) {
                // capDelay turns the menu mode into the frame value that is sent to the host and
                // that picks the quality level.
                val maxFramerate = AccelerateTools.getInstance().capDelay(mode)
                inputHelper?.sendInputCommand(
                    3.toShort(), maxFramerate, 0,
                    0, 0
                )
                if (qualityHelper != null) {
                    qualityHelper!!.setAutoAdjust(false)
                    qualityHelper!!.setPoorNetCount(0L)
                    var index = 0
                    when (maxFramerate) {
                        2000 -> {
                            qualityHelper!!.setQualityLevel(1)
                        }
                        4000 -> {
                            index = 1
                            qualityHelper!!.setQualityLevel(2)
                        }
                        6000 -> {
                            index = 2
                            qualityHelper!!.setQualityLevel(3)
                        }
                        8000 -> {
                            index = 3
                            qualityHelper!!.setQualityLevel(4)
                        }
                    }
                    // When auto bitrate is stored, level 4 replaces the level picked above.
                    if (SPController.getInstance().isAutoBitrate) {
                        qualityHelper!!.setQualityLevel(4)
                    }
                    qualityHelper!!.setAutoAdjust(false)
                    TrackUtil.trackQuality(index.toString())
                }
            }
        }
        // Shows the share result as a toast unless the activity is finishing.
        shareListener = object : IUMShare.ShareCallback {
            override fun onShareResult(isSuccess: Boolean, msg: String?) {
                if (activity.isFinishing) return
                gamesView.showToast(msg)
            }
        }
    }

    /**
     * The dialog is created once and reused. It only opens when it is not already showing and a
     * stream session exists, because it needs the current latency.
     */
    private fun showLogoutDialog() {
        if (stopDialog == null) {
            stopDialog = StopDialog(activity)
        }
        TrackUtil.trackLogout("2")
        if (!stopDialog!!.isShowing && connectionHelper != null && connectionHelper!!.streamSession != null) {
            stopDialog?.showDialog(gStreamApp, connectionHelper!!.streamSession.averageNetworkLatency)
        }
    }

    /**
     * Serializes the session identity to JSON and sends it to the host with type byte 0.
     */
    private fun sendStatistics() {
        val info = StatisticsUser(gStreamApp.orderId, gStreamApp.userName, gStreamApp.productCode,
            gStreamApp.isVIP, gStreamApp.getVIPLevel(), gStreamApp.platformVersion, gStreamApp.appVersion,
            gStreamApp.deviceName, gStreamApp.netType, gStreamApp.host)
        val json = GsonHelper.getGson().toJson(info)
        GSLog.info("sendStatistics json string : $json")
        StatisticsTask(gStreamApp.host, json, 0.toByte()).send()
    }

    /**
     * 显示切换账号键位提示
     */
    private fun showAccountKeyboardPrompt() {
        // Does nothing unless the game account info has a keyboard name. The dialog and its
        // confirm handler are built once and reused.
        if (gStreamApp.gameAccountInfo != null) {
            val gameAccountInfo = gStreamApp.gameAccountInfo
            if (!TextUtils.isEmpty(gameAccountInfo.keyboard)) {
                if (promptDialog == null) {
                    promptDialog = PromptDialog(activity)
                    promptDialog!!.showCancelButton(true)
                        .setConfirmListener(object : PromptDialog.OnPromptClickListener {
                            // The keyboard name is read again when the button is clicked, so it
                            // reflects the account info at that moment.
                            override fun onClick(dialog: PromptDialog) {
                                VKeyboardHelper.getInstance()
                                    .startAppointKeyboard(
                                        7,
                                        gStreamApp.gameAccountInfo.keyboard,
                                        "6",
                                        gamesView,
                                        false
                                    )
                                if (ActivityUtils.isValid(activity))
                                    promptDialog!!.dismissWithAnimation()
                            }
                        })
                }
                // The dialog is shown first, and the cancel button and no-title style are applied
                // to the dialog after that.
                promptDialog?.run {
                    setContentText(activity.getString(R.string.dl_switch_config_keyboard_tip))
                        .show()
                    showCancelButton(true)
                    setNoTitle()
                }
            }
        }
    }

    /**
     * Builds a new prompt on each call. Confirming relaunches the game account and closes the
     * prompt, and nothing is shown if the activity is finishing.
     */
    private fun showRepairPrompt() {
        if (activity.isFinishing) return
        val dialog = PromptDialog(activity)
        dialog.showCancelButton(true)
            .setContentText(activity.getString(R.string.dl_game_repair_tips))
            .setNoTitle()
            .showCancelButton(true)
            .setConfirmListener(object : PromptDialog.OnPromptClickListener {
                override fun onClick(dialog: PromptDialog) {
                    connectionHelper?.run {
                        connectionHelper!!.launchGameAccount()
                    }
                    dialog.dismiss()
                }
            })
        dialog.show()
        dialog.showCancelButton(true)
            .setNoTitle()
    }

    /**
     * Synchronized so that two drops cannot start two watchdogs. It returns when a watchdog
     * already runs or an error dialog is up, so a run of drops keeps the first deadline.
     */
    @Synchronized private fun startReconnectTimer() {
        if (reconnectTimer != null || errorDialogShowing) {
            GSLog.info("conn conn 重连倒计时 return $reconnectTimer , $errorDialogShowing")
            return
        }
        GSLog.info("conn conn 重连倒计时")
        reconnectTimer = Timer()
        reconnectTask = object : TimerTask() {
            // Runs on the Timer thread after the timeout. It stops the session without retry,
            // records a failed connection, and shows the final dialog with lastErrorCode at most
            // once.
            override fun run() {
                stopConnection(false)
                TrackUtil.doConnectAnalysis(false)
                if (errorDialogShowing || activity.isFinishing) return
                errorDialogShowing = true
                val title = activity.resources.getString(R.string.dl_conn_terminated_title)
                val errorCodeStr = NvExceptionMsgHelper.getExceptionMsg(lastErrorCode)
                val errorCode = String.format(errorCodeFormat, lastErrorCode)
                GSDialog.displayDialog(activity, title, errorCodeStr + errorCode, 0, true)
            }
        }
        reconnectTimer!!.schedule(reconnectTask, reconnectTimeoutMs)
    }

    /***************************************** Game Stream Presenter Methods */
    fun release() {
        // The keep-alive timer is cancelled before the quitting check, so even a repeated release
        // stops it.
        if (keepAliveTimer != null) {
            keepAliveTimer!!.cancel()
            keepAliveTimer = null
        }
        shouldReconnect = false
        if (quitting) return
        AccelerateTools.getInstance().stop()
        // Posts the STOP lifecycle bean and resets the global flags and mode that
        // connectionTerminated and the sensor handler read.
        EventBus.getDefault().post(lifeCycle)
        UiEventKeys.FLAG_O = false
        UiEventKeys.FLAG_P = false
        ConstantData.IS_HAVE_GAME_ACCOUNT = false
        UiEventKeys.MODE_F = 0
        quitting = true
        // Retries are cancelled before the session stops, so a drop caused by this stop finds no
        // watchdog or posted start.
        stopReconnecting()
        stopConnection(false)
        qualityHelper?.setAutoAdjust(false)
        // Pending requests are cancelled by the tag made from each listener's toString, and the
        // listeners are dropped so they are not reused.
        if (repairServerListener != null) {
            SiteApi.getInstance().cancelRequestByTag(repairServerListener.toString())
            repairServerListener = null
        }
        if (pushStartListener != null) {
            SiteApi.getInstance().cancelRequestByTag(pushStartListener.toString())
            pushStartListener = null
        }

        gamesView.closeSettingMenu()
        ComboKeyManager.unregister()
        AnalogSendKeyHelper.getInstance().release()
        VKeyboardHelper.getInstance().destroy()
        UiEventKeys.COUNT_T = 0
        BroadcastHelper.sendCloseGameSdkBroadcast(gStreamApp, activity)
        dismissDialogs()
        StreamLogger.getInstance().stop()
    }

    /**
     * Refreshes input when the activity comes back: a mouse-relay keep-alive on older versions, a
     * controller reconnect, and the stored mouse mode.
     */
    fun resume() {
        // API 25 and lower only: any previous keep-alive timer is replaced by one that fires at
        // once and then every 1500 ms.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // Periodically resume the mouse relay on older Android versions
            keepAliveTimer?.cancel()
            keepAliveTimer = Timer()
            val keepAliveTask: TimerTask = object : TimerTask() {
                override fun run() {
                    if (inputHelper != null) inputHelper!!.resumeMouseRelay()
                }
            }
            keepAliveTimer!!.schedule(keepAliveTask, 0, keepAliveIntervalMs)
        }
        // Exceptions from the controller reconnect are caught and ignored, so resume continues to
        // the mouse-mode step.
        try {
            inputHelper?.reconnectFlydigi()
        } catch (e: Exception) {
        }

        gamesView.setMouseMode(SPController.getInstance().getBooleanValue("key_mouse_mode", true), false)
    }

    /** First half of the clipboard paste: sends the local clipboard text to the host (the popup sends Ctrl+V 1 s later). */
    fun pause() {
        connectionHelper?.pasteClipboard()
    }

    /**
     * Returns false when the connectivity service is unavailable; otherwise it reports whether the
     * active network is metered.
     */
    fun isMeteredNetwork(): Boolean {
        val connMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        return connMgr.isActiveNetworkMetered
    }

    fun isSensorEnabled(): Boolean {
        return sensorEnabled
    }

    fun setSensorEnabled(sensorEnabled: Boolean) {
        this.sensorEnabled = sensorEnabled
    }

    fun setDisconnectDate(disconnectDate: String) {
        this.disconnectDate = disconnectDate
    }

    fun getDisconnectDate(): String {
        return disconnectDate
    }

    fun setConnectDate(connectDate: String) {
        this.connectDate = connectDate
    }

    fun getConnectDate(): String {
        return connectDate
    }

    /***************************************** Interface LaunchCallback GameViewListener Methods */
    override fun notifyDiscountPeriod(title: String?) {
        // After release, discount notices are no longer shown.
        if (quitting) return
        gamesView.notifyDiscountPeriod(title)
    }

    override fun notifyMessage(type: Int, value: Int) {
        // Type 0 messages are not logged; every message is still passed to the view.
        if (type != 0) onLogMessage("notifyMessage: type: " + type + " ,value" + value)
        gamesView.notifyMessage(type, value)
    }

    /**
     * Called on every stream drop, including from stageFailed and from the repair paths. Logging
     * runs before the quitting check, so a drop caused by release is still recorded but leads to
     * no retry or dialog.
     */
    override fun connectionTerminated(errorCode: Int) {
        GSLog.info("conn conn 回调链接断开方法： code =  $errorCode")
        // The first drop of the presenter's life only clears the flag.
        if (skipFirstDisconnect) {
            skipFirstDisconnect = false
        } else {
            val roomResultBean: MultiRoomBean? = gStreamApp.multiRoomBean
            if (roomResultBean?.multiBean != null)
                roomResultBean.multiBean.connectStatus = 2
        }
        gamesView.hideLoadingView()
        disconnectDate = DateTimeUtil.getCurrentDate()
        val connectInfo = ConnectionInfo(connectDate, disconnectDate, 0, 0, 0, 0, errorCode, 0)
        StreamLogger.getInstance().logConnectionInfo(connectInfo)
        val connectErrorInfo = ConnectionErrorInfo()
        connectErrorInfo.setCurtime(DateTimeUtil.getCurrentDate())
        connectErrorInfo.setErrcode(errorCode)
        StreamLogger.getInstance().logConnectionErrorInfo(connectErrorInfo)
        if (quitting) {
            GSLog.info("conn conn 链接断开方法里 return isQuitting is true")
            return
        }
        // Any nonzero mode ends its service first. Modes 5 (with the recharge dialog showing), 1
        // and 2 then stop the session for good instead of retrying.
        if (UiEventKeys.MODE_F != 0) {
            DLInteractiveApp.getInstance().terminateService(UiEventKeys.MODE_F)
        }
        if (UiEventKeys.MODE_F == 5 && DLInteractiveApp.getInstance().getRechargeDialog() != null && DLInteractiveApp.getInstance().getRechargeDialog().isShowing) {
            GSLog.info("conn conn 链接断开方法里 return 最后一分钟推送")
            stopConnection(false)
            return
        }
        if (UiEventKeys.MODE_F == 1 || UiEventKeys.MODE_F == 2) {
            GSLog.info("conn conn 链接断开方法里 return 体验完")
            gamesView.showStopUsingDlg("")
            stopConnection(false)
            return
        }
        // Code 102 sends network info; every other code sends exception info along with whether a
        // connection had been made.
        if (errorCode == 102) {
            BroadcastHelper.doPostNetworkInfo(gStreamApp, activity)
        } else {
            BroadcastHelper.doPostExceptionInfo(errorCode, gStreamApp, activity, connected)
        }
        // The two-minute watchdog starts here before the branch, so every path below that keeps
        // retrying is bounded by it.
        startReconnectTimer()
        lastErrorCode = errorCode
        // Example for user type 0: the first code 103 asks for a server repair. The next three 103
        // drops reconnect directly, and the third of them sets the count back to 0 and re-arms the
        // repair, so the fifth drop asks for a repair again.
        if (shouldConnectAfter(errorCode) && !autoRepairTried && ConstantData.DL_USER_TYPE == 0) {
            autoRepairTried = true
            GSLog.info("conn conn 链接断开方法里,重连里3次去自动修复")
            autoRepair()
        } else if (errorCode == 301 || errorCode == 2000) {
            GSLog.info("conn conn 链接断开方法里,301,2000 stopConnetction 不重连")
            stopConnection(false)
            if (errorDialogShowing || activity.isFinishing)
                return
            errorDialogShowing = true
            val title = activity.resources.getString(R.string.dl_conn_terminated_title)
            val errorCodeStr = NvExceptionMsgHelper.getExceptionMsg(errorCode)
            val errorCodeValue = String.format(errorCodeFormat, errorCode)
            GSDialog.displayDialog(activity, title, errorCodeStr + errorCodeValue, 0, true)
        } else {
            // Every other code, and the listed codes once a repair has been tried, stop with
            // retry, which posts doConnectionRunnable.
            connectionFailCount++
            if (connectionFailCount >= 3) {
                connectionFailCount = 0
                autoRepairTried = false
            }
            GSLog.info("conn conn 链接断开方法里,stopConnection 去重连")
            stopConnection(true)
        }
    }

    /**
     * Lists the codes for which connectionTerminated tries a server repair before falling back to
     * plain reconnects.
     */
    private fun shouldConnectAfter(errorCode: Int): Boolean {
        return errorCode == 101 || errorCode == 102 || errorCode == 103 || errorCode == 107 || errorCode == 703 || errorCode == 201
    }

    override fun reconnect() {
    }

    /**
     * Returns this presenter typed as the callback interface the helpers expect.
     */
    fun asHelperInterface(): LaunchCallback {
        return this
    }

    /**
     * Asks the server to repair the session for lastErrorCode. An eight-second watchdog raises the
     * drop again if no answer comes, and a successful answer restarts the stream through
     * reconnectWithSession.
     */
    fun autoRepair() {
        if (lastErrorCode == 0 || activity.isFinishing) return
        if (errorDialogShowing) {
            return
        }
        // Attempts less than about five seconds after the last reconnect are pushed back:
        // reconnectRunnable calls this method again after 5000 ms.
        if (System.currentTimeMillis() - lastReconnectTime < repairIntervalMs - 1) {
            HandlerHelper.getInstance().postDelayed(reconnectRunnable, repairIntervalMs)
            return
        }
        SPController.getInstance().setLongValue("key_auto_repair_time", System.currentTimeMillis())
        stopConnection(false)
        // Cleared before the watchdog starts, so the watchdog only stands down for an answer to
        // this request.
        repairInProgress = false
        // A daemon Timer, so it does not keep the process alive. The watchdog cancels the request,
        // and if no answer came it feeds lastErrorCode back into connectionTerminated, which now
        // skips the repair and reconnects.
        repairTimer = Timer(true)
        repairTask = object : TimerTask() {
            override fun run() {
                cancelRepairTimer()
                if (repairServerListener != null) {
                    SiteApi.getInstance().cancelRequestByTag(repairServerListener.toString())
                    repairServerListener = null
                }
                if (repairInProgress)
                    return
                GSLog.info("conn conn autoRepair0 connectionTerminated ： $lastErrorCode")
                connectionTerminated(lastErrorCode)
            }
        }
        repairTimer!!.schedule(repairTask, 8000)
        // The listener is created once and reused, and its toString is the tag that release and
        // the watchdog use to cancel the request.
        if (repairServerListener == null) {
            repairServerListener = object : OnRepairServerListener {
                override fun onRepairServer(success: Boolean, repairServer: RepairServerRes?, msg: String?, errcode: Int) {
                    cancelRepairTimer()
                    repairInProgress = true
                    if (activity.isFinishing)
                        return
                    // repairServer is dereferenced with !! when success is true, so a successful
                    // reply must carry a body.
                    if (success && repairServer!!.isSuccess) {
                        GSLog.info("conn conn 重连成功 底层startConnection")
                        reconnectWithSession(true)
                    } else if (errcode != 0) {
                        GSLog.info("conn conn autoRepair1 connectionTerminated ： $errcode")
                        connectionTerminated(errcode)
                    }
                }
            }
        }
        // The exception report uses the fixed code 902.
        SiteApi.getInstance().repairServer(gStreamApp.cid, lastErrorCode, repairServerListener)
        BroadcastHelper.doPostExceptionInfo(902, gStreamApp, activity, connected)
    }

    /**
     * The listener is built first because the tilt handler and menu key sends registered next
     * forward keys through it. The settings step needs the helpers, so setHelpers must come before
     * this.
     */
    fun initialize() {
        ensureVirtualKeyboardListener()
        setupSettingMenu()
        sendStatistics()
        applySavedSettings()
        requestRechargeReminder()
    }

    /**
     * Sends Ctrl+V as separate key down and key up events.
     */
    fun sendPasteKeys() {
        // Presses ctrl, presses and releases V, then releases ctrl, so the host sees a full Ctrl+V
        // in order.
        if (!AnalogSendKeyHelper.getInstance().isInit) AnalogSendKeyHelper.getInstance().init(
            ensureVirtualKeyboardListener()
        )
        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_ctrl), 1, true)
        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_V), 1, true)
        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_V), 1, false)
        AnalogSendKeyHelper.getInstance().sendKey(getStringRes(R.string.dl_keylabel_ctrl), 1, false)
    }

    /**
     * Skipped in the IS_ZSWK mode. A successful reply with no data shows nothing, and failures are
     * ignored.
     */
    fun requestAds() {
        if (ConstantData.IS_ZSWK) return
        if (adsListener == null) {
            adsListener = object : OnGetAdsListener {
                override fun onSuccess(data: AdBean?) {
                    if (data == null) return
                    gamesView.showAdDialog(data)
                }

                override fun onFail(success: Boolean, msg: String) {}
            }
        }
        SiteApi.getInstance().doGetAds(gStreamApp.productCode, adsListener)
    }

    /**
     * Marks the attempt as connected and clears the in-flight flags, then sends an analytics event
     * chosen by product type and asks the server to start pushing.
     */
    fun onConnectStart() {
        connecting = false
        connected = true
        reconnecting = false
        if (gStreamApp.productType == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_02")
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(activity, "LJ_05")
        }
        // connectionHelper is dereferenced with !!, so this must not run before setHelpers.
        onLogMessage(AppInfo.getContext().getString(R.string.dl_connect_network_time)
                + connectionHelper!!.streamSession.elapsedTime + "ms")
        requestPushStart()
    }

    fun isErrorDialogShowing(): Boolean {
        return errorDialogShowing
    }

    fun setErrorDialogShowing(errorDialogShowing: Boolean) {
        this.errorDialogShowing = errorDialogShowing
    }

    fun isFirstStart(): Boolean {
        return firstStart
    }

    /**
     * These getters and setters expose the tilt state that the sensor handler compares, for
     * callers that tune or reset it.
     */
    fun getRockerThreshold(): Double {
        return rockerThreshold
    }

    fun getRockerDelay(): Int {
        return rockerDelay
    }

    fun setRockerDelay(rockerDelay: Int) {
        this.rockerDelay = rockerDelay
    }

    fun getRockerValueY(): Double {
        return rockerValueY
    }

    fun setRockerValueY(rockerValueY: Double) {
        this.rockerValueY = rockerValueY
    }

    fun getLastRockerTime(): Long {
        return lastRockerTime
    }

    fun getRockerValueX(): Double {
        return rockerValueX
    }

    fun setRockerValueX(rockerValueX: Double) {
        this.rockerValueX = rockerValueX
    }

    fun getSettingMenuListener(): SettingMenuListener? {
        return settingMenuListener
    }

    fun isConnected(): Boolean {
        return connected
    }

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    fun setShowLoadingEnabled(showLoadingEnabled: Boolean) {
        this.showLoadingEnabled = showLoadingEnabled
    }

    fun setGameViewListener(listener: OnGameViewListener) {
        gameViewListener = listener
    }

    /**
     * Stores the helpers that every stream path uses and stamps the connect time that the first
     * ConnectionInfo log reports.
     */
    fun setHelpers(
        windowHelper: WindowHelper,
        mediaHelper: MediaHelper,
        connectionHelper: AccountLauncher,
        inputHelper: StreamInputHandler,
        cursorHelper: CursorHelper,
        qualityHelper: QualityHelper
    ) {
        this.windowHelper = windowHelper
        this.mediaHelper = mediaHelper
        this.connectionHelper = connectionHelper
        this.inputHelper = inputHelper
        this.cursorHelper = cursorHelper
        this.qualityHelper = qualityHelper
        connectDate = DateTimeUtil.getCurrentDate()
        // After this, tracking calls see an empty string instead of null.
        if (productCode == null) {
            productCode = ""
        }
    }

    /**
     * Only stores the keyboard when both parts are present. The keyboard is tagged with its type
     * and the current product before it is cached.
     */
    fun putLastKeyboard(info: KeyboardInfo?, keysInfo: KeysInfo?, keyboardType: Int) {
        if (info != null && keysInfo != null) {
            GSLog.info("vkvkvk putLastKeyboard keyboardType : $keyboardType")
            info.keyboard_type = keyboardType
            info.productCode = gStreamApp.productCode
            GSCache.addLastUsedKeyboard(info, keysInfo)
        }
    }

    /**
     * Refreshes the cached keys for the last used keyboard, but only for types 0 and 3, and only
     * when an editor is available to supply them.
     */
    fun saveLastUsedKeyboard(key: String?, editor: CustomKeyboardEditor?) {
        val lastUsedKeyboard = GSCache.getLastUsedKeyboard(key)
        GSLog.info("vkvkvk getLastUsed keyboardType: " + (lastUsedKeyboard?.keyboard_type ?: "null"))
        if (lastUsedKeyboard != null && editor != null
            && (lastUsedKeyboard.keyboard_type == 0 || lastUsedKeyboard.keyboard_type == 3)) {
            val info = editor.getKeysInfo(lastUsedKeyboard.keyboard_type)
            if (info != null) {
                // The cached size is always landscape: content 1080 x 2340 is stored as width 2340
                // and height 1080.
                info.width = ConstantData.DL_CONTENT_WIDTH.coerceAtLeast(ConstantData.DL_CONTENT_HEIGHT)
                info.height = Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT)
                GSCache.addLastUsedKeyboard(lastUsedKeyboard, info)
            }
        }
    }

    /********************************************************* Virtual Keyboard input  */
    fun ensureVirtualKeyboardListener(): KeyViewListener? {
        // Built once and cached, so every caller, including the key sender and the tilt handler,
        // shares one listener.
        if (virtualKeyboardListener != null) {
            return virtualKeyboardListener
        }
        // Maps virtual keyboard events onto the input helper: mouse buttons, scroll, keys, combos,
        // stick values and keyboard switching. Events are dropped while the input helper is null.
        virtualKeyboardListener = object : KeyViewListener {
            override fun onPositionChanged(newMouse: Boolean, x: Float, y: Float) {
                if (newMouse) {
                    GSLog.info("vkvkvk onMouseMove isDown = $newMouse , $newMouse , $x , $y")
                }
            }

            override fun onKeyCodeToggled(code: Byte?, isDown: Boolean) {
                if (code == null || inputHelper == null) {
                    return
                }
                GSLog.info("vkvkvk onMouse keycode " + code + (if (isDown) " down. " else " up. "))
                // The -1 coordinates are passed instead of a pointer position.
                inputHelper!!.sendMouseButtonAt(isDown, code, -1F, -1F)
            }

            override fun onKeyCodeChanged(code: Byte) {
                GSLog.info("vkvkvk onMouseButtonScroll scrollClicks = $code")
                inputHelper?.sendMouseButtonPress(code)
            }

            override fun onIdentifyToggled(code: Int?, isDown: Boolean) {
                if (code == null) {
                    GSLog.info("vkvkvk onKey code is null")
                    return
                }
                var translated = KeyboardTranslator.translate(code)
                // A translated code of 0 means the key has no mapping, and the event is dropped.
                if (translated.toInt() == 0) {
                    return
                }
                if (inputHelper == null) {
                    return
                }
                // Modifier keys handled by the input helper are not sent again as plain keys.
                if (inputHelper!!.handleModifierKey(translated, isDown)) {
                    return
                }

                GSLog.info("vkvkvk onKey keycode " + code + if (isDown) " down." else " up. ")
                // Key state byte 3 is sent for a press and 4 for a release; onKeyAdded uses the
                // same pair.
                inputHelper!!.sendKey(translated, if (isDown) 3.toByte() else 4.toByte())
            }

            override fun onKeyConfigChanged(config: KeyConfig?) {
                if (config != null) {
                    // Opens a switch dialog with the configured keyboards. The choice is saved
                    // under dl_key_board_switch, and then the chosen keyboard is started.
                    var dialog = SwitchKeyboardDialog(activity)
                    dialog.showKeyboards(config.switchKeyboards)
                    dialog.listener = (object : SwitchKeyboardDialog.OnKeyboardSwitchListener {
                        override fun onSwitch(selectKeyBoard: Int, switchKeyboards: MutableList<SwitchKeyboard>) {
                            config.openFrom = "7"
                            // An empty selection is stored as a fresh list instead of the list the
                            // dialog passed in.
                            config.switchKeyboards = if (switchKeyboards.isEmpty()) ArrayList() else switchKeyboards
                            Tool.setObject(activity, "dl_key_board_switch", config)
                            VKeyboardHelper.getInstance().startAppointKeyboard(7,
                                "" + selectKeyBoard.toString(),
                                "7",
                                gamesView,
                                false)
                        }
                    })
                }
            }

            override fun onScaleChanged(radian: Double, lengthPercent: Float, rockerType: Int) {
                var test = ("radian=" + radian + "  lengthPercent=" + lengthPercent
                        + "  rockerType=" + rockerType)
                inputHelper?.updateKeyMapper(radian, lengthPercent, rockerType)
            }

            override fun onLabelToggled(rockerKey: String, isDown: Boolean) {
                inputHelper?.setKeyMapperText(rockerKey, isDown)
            }

            override fun onKeyAdded(keyName: String, keyCodeIdx: Int?, isDown: Boolean, type: Int) {
                if (inputHelper == null || keyCodeIdx == null) {
                    return
                }
                val sender = inputHelper ?: return
                GSLog.info("vkvkvk onCombokey : " + keyName + " , " + keyCodeIdx + " , " + isDown + " , " + type)
                // Type 2 is a mouse button, type 3 a mouse state and type 1 a keyboard key; any
                // other type is ignored.
                when (type) {
                    2 -> {
                        sender.sendMouseButtonEx(isDown, keyCodeIdx.toByte(), -1f, -1f, false)
                    }
                    3 -> sender.sendMouseState(keyCodeIdx.toByte(), false)
                    1 -> {
                        val translated: Short = KeyboardTranslator.translate(keyCodeIdx)
                        if (translated.toInt() != 0) {
                            if (sender.handleModifierKey(translated, isDown)) {
                                return
                            }
                            sender.sendKeyState(translated, if (isDown) 3.toByte() else 4.toByte(), false)
                        }
                    }
                }
            }

            // A reset from the keyboard view offers to switch to the account's configured
            // keyboard.
            override fun onReset() {
                showAccountKeyboardPrompt()
            }
        }
        return virtualKeyboardListener
    }

    private fun getStringRes(res: Int): String {
        return activity.resources.getString(res)
    }

/**
 * Only logs; the real start handling happens in onConnected and onConnectStart.
 */
override fun onStreamStarted() {
        GSLog.info("conn conn onStreamStarted")
    }

    override fun onErrorMessage(s: String?) {
        GSLog.warning("conn conn onErrorMessage: $s")
    }

    override fun onHostName(host: String?) {
        GSLog.info("conn conn onHostName: $host")
    }

    /*******************************************   Startup callbacks   */

    fun stageComplete(msg: String?) {
        // Appends the stage name on its own line. The please-wait text is added after the mouse
        // stage when a mouse port is set, and after the input stage otherwise. msg is dereferenced
        // with !!, so a null stage name throws.
        connectInfoBuffer.append(" [").append(msg).append("] ").append("\n")
        if (gStreamApp.mousePort != 0) {
            if (msg!!.contains("mouse")) {
                connectInfoBuffer.append(activity.getString(R.string.dl_conn_please_wait))
            }
        } else {
            if (msg!!.contains("input")) {
                connectInfoBuffer.append(activity.getString(R.string.dl_conn_please_wait))
            }
        }
        gamesView.setStartConnectedInfo(connectInfoBuffer.toString())
    }

    /**
     * These room calls pass through to the current stream session and do nothing when the helper
     * or the session is null.
     */
    fun requestRoomQuery() {
        connectionHelper?.run {
            getStreamSession()?.updateRoom()
        }
    }

    fun requestExitRoom() {
        connectionHelper?.run {
            getStreamSession()?.stopRelay()
        }
    }

    /**
     * Log messages only appear as toasts in develop mode.
     */
    override fun onLogMessage(msg: String?) {
        if (AppInfo.isDevelopMode()) {
            gamesView.showToast("" + msg)
        }
    }

    override fun onWarning(msg: String?) {
        gamesView.showToast(msg)
    }

    fun requestDissolveRoom() {
        connectionHelper?.run {
            getStreamSession()?.destroyRoom(gStreamApp.sessionKey, gStreamApp.userName)
        }
    }

    override fun onNetworkDelay(delayMS: Int) {
        // Shows half of the reported delay, using integer division: 85 ms is shown as 42.
        gamesView.setNetDelay(delayMS / 2)
    }

    /**
     * Restores input and starts the account flow, then ends every pending retry, because the
     * stream is now live.
     */
    override fun onConnected() {
        inputHelper?.resumeInput()
        // the account flow with the game tool starts, and the connection-started notice follows
        connectionHelper?.onStreamReady()

        // A running watchdog means this connection recovered from a drop, so success is tracked
        // and announced before the watchdog is cancelled.
        if (reconnectTimer != null) {
            TrackUtil.doConnectAnalysis(true)
            gamesView.showToast(activity.getString(R.string.dl_connection_success), 3500)
        }
        stopReconnecting()
        gamesView.showReconnection(false)
        // The accelerator's metered flag is refreshed on the UI thread for the network now in use.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                AccelerateTools.getInstance().setIsMeter(CommonUtils.needAccelerate(activity))
            }
        })
    }

    fun requestControl() {
        connectionHelper?.run {
            getStreamSession()?.applyControl()
        }
    }

    fun requestReleaseControl() {
        connectionHelper?.run {
            getStreamSession()?.requestIdrAndForgo()
        }
    }

    override fun onFrameRate(fps: Int) {
        // Both readouts are refreshed on the UI thread. mediaHelper is dereferenced with !!, so
        // frame rates must not arrive before setHelpers.
        activity.runOnUiThread {
            val latency = mediaHelper!!.getHardwareLatency()
            gamesView.refreshHwLatency(latency.toString() + "ms", latency)
            gamesView.refreshFps(fps.toString(), fps)
        }
    }

    /**
     * Synchronized because it is called from the Timer threads, the handler and stream callbacks.
     * It stops the native session, and when asked and enough time has passed since the last
     * attempt, it queues a new one.
     */
    @Synchronized fun stopConnection(isNeedReconnect: Boolean) {
        // While the final dialog is up, only the flags are cleared and the session is stopped. No
        // retry is queued and input is left as it is.
        if (errorDialogShowing) {
            GSLog.info("conn conn stopConnection里，因显示着dialog return to 底层stop")
            connected = false
            connecting = false
            reconnecting = false
            if (connectionHelper != null && connectionHelper!!.streamSession != null) {
                connectionHelper!!.streamSession.stop(isNeedReconnect)
            }
            return
        }

        // Records the caller's choice; release sets it to false separately.
        shouldReconnect = isNeedReconnect
        // The full stop path only runs when an attempt was in flight or connected; its flags are
        // cleared before the session stops.
        if (connecting || connected) {
            connected = false
            connecting = false
            reconnecting = false
            GSLog.info("conn conn stopConnection里，连接中先底层stop connecting = " + connecting + ", connected = " + connected +
                    ", isNeedReconnect = " + isNeedReconnect)
            if (connectionHelper != null && connectionHelper!!.streamSession != null) {
                connectionHelper!!.streamSession.stop(isNeedReconnect)
            }
            if (shouldReconnect) {
                GSLog.info("conn conn stopConnection里，计算大于4.5s才去重连0 ")
                // The retry is only queued when at least 4500 ms have passed since the last
                // attempt. A stop 3000 ms after the last attempt queues nothing, and the
                // two-minute watchdog stays as the fallback.
                if (System.currentTimeMillis() - lastReconnectTime >= repairIntervalMs - 500) {
                    GSLog.info("conn conn stopConnection里，计算大于4.5s才去重连1 ")
                    HandlerHelper.getInstance().post(doConnectionRunnable)
                }
            }
            // Lock-key states are marked unknown so that they are resynced after the next
            // connection. A final stop also stops the mouse relay and restores the window, while a
            // retry only pauses input.
            if (inputHelper != null) {
                inputHelper!!.setNumLockStateKnown(false)
                inputHelper!!.setCapsLockStateKnown(false)
                if (!isNeedReconnect) {
                    inputHelper!!.startMouseRelay()
                    inputHelper?.run {
                        stopMouseRelay()
                        pauseInput()
                    }
                    windowHelper?.restore()
                } else {
                    inputHelper?.pauseInput()
                }
            }
        } else if (isNeedReconnect) {
            // When nothing was in flight and a retry is requested, the start is queued at once,
            // without the 4500 ms spacing check.
            GSLog.info("conn conn stopConnection里去重连")
            HandlerHelper.getInstance().post(doConnectionRunnable)
        } else {
            // When nothing was in flight and no retry is requested, the session is still told to
            // stop.
            connectionHelper?.run {
                getStreamSession()?.stop(false)
            }
        }
    }

    /**
     * Every stage is appended through stageComplete. Stage 1 is also appended again by
     * stageStarting and marks the connect time, and stage 6 logs a ConnectionInfo with error code
     * 0.
     */
    override fun onStage(stage: String?, stageIndex: Int, timeInterval: Int) {
        stageComplete(stage)
        GSLog.info("-onStage-> stage = " + stage + " , stageIndex = " + stageIndex + " ,timeInterval = " + timeInterval + " ms")
        if (stageIndex == 1) {
            stageStarting(stage)
            connectDate = DateTimeUtil.getCurrentDate()
        } else if (stageIndex == 6) {
            // The end-of-connect time for the success log reuses the disconnectDate field.
            disconnectDate = DateTimeUtil.getCurrentDate()
            val connectInfo = ConnectionInfo(connectDate, disconnectDate, 0, 0, 0, 0, 0, 0)
            StreamLogger.getInstance().logConnectionInfo(connectInfo)
        }
    }

    override fun onPacketLoss(rate: Float) {
        // Reports less than 1000 ms after the last handled one are dropped before anything else
        // runs.
        if (System.currentTimeMillis() - lastPacketLossTime < 1000) return
        lastPacketLossTime = System.currentTimeMillis()
        AccelerateTools.getInstance().reportPacketLoss(rate)
        activity.runOnUiThread {
            var shownRate = rate
            // The text shown is capped at 100%, while the value passed next to it uses the
            // uncapped rate, so 150 shows "100.0%" with value 150.
            if (shownRate > 100) {
                shownRate = 100.0F
            }
            if (shownRate > 10) {
                qualityHelper?.let {
                    // Each lossy report above 10% adds 1.5 and truncates, so a count of 0 becomes
                    // 1 and 1 becomes 2.
                    it.setPoorNetCount((it.getPoorNetCount() + 1.5).toLong())
                }
            }
            gamesView.refreshPacketLossRate(shownRate.toString() + "%", rate.toInt())
        }
    }

    /**
     * Cursor image data from the stream goes straight to the cursor helper.
     */
    override fun onFrameData(data: ByteArray?, x: Int, y: Int, width: Int, height: Int) {
        cursorHelper?.updateCursor(data, x, y, width, height)
    }

    /**
     * A failed stage while the activity is finishing only stops the session. Otherwise it clears
     * the in-flight flag and goes through the same drop handling as a terminated connection.
     */
    override fun stageFailed(stage: String?, errorCode: Int) {
        if (activity.isFinishing) {
            stopConnection(false)
            return
        }
        reconnecting = false
        gamesView.hideLoadingView()
        GSLog.info("conn conn stageFailed connectionTerminated ： $errorCode")
        connectionTerminated(errorCode)
    }

    override fun onTextMessage(message: String?) {
        GSLog.info("relay relay multiP receive : $message")
    }

    /**
     * The loading view is only shown for the first attempt (count 0) unless a caller suppressed it
     * for this stage. The stage name is appended with an empty string for null.
     */
    fun stageStarting(msg: String?) {
        if (reconnectCount == 0 && showLoadingEnabled) {
            gamesView.showLoadingView()
        }
        showLoadingEnabled = true
        connectInfoBuffer.append(" [").append(msg ?: "")
                .append("] ")
        connectInfoBuffer.append("\n")

        gamesView.setStartConnectedInfo(connectInfoBuffer.toString())
    }

    /**
     * A stream stop is handled as poor network: the speed view shows poor net and the quality
     * helper reacts.
     */
    override fun onStreamStopped() {
        gamesView.setNetSpeedViewPoorNet()
        qualityHelper?.handlePoorNetwork()
    }

    // The room requests map onto the NvConnection room protocol (RtspRoomReq): query/refresh ->
    // updateRoom, join/exit -> startRelay/stopRelay (StartRelay carries no room number or password,
    // so roomNo/roomPwd are not sent), dissolve -> destroyRoom(sessionKey, user), control request/
    // release -> applyControl/forgoControl, user control -> processControl, client list -> retractControl.
    // Nothing calls these yet.
    fun requestJoinRoom(roomNo: String, roomPwd: String) {
        connectionHelper?.run {
            getStreamSession()?.startRelay()
        }
    }

    fun requestUserControl(roomNo: Int, cursorPoint: Int, userName: String) {
        connectionHelper?.run {
            getStreamSession()?.processControl(roomNo, cursorPoint, userName)
        }
    }

    fun requestUpdateClients(list: List<RtspRoomRes.ClientId>?) {
        connectionHelper?.run {
            getStreamSession()?.retractControl(list)
        }
    }

    /**
     * Forwards the room number and control position to the view.
     */
    fun onUserAndControlChanged(roomNo: Int, cursorPoint: Int) {
        gamesView.updateUserAndControl(roomNo, cursorPoint)

    }

    fun requestRefreshRoom() {
        connectionHelper?.run {
            getStreamSession()?.updateRoom()
        }
    }

    override fun onErrorCode(code: Int) {}

    /**
     * Restarts the stream session, optionally trimming the connection log first.
     */
    fun reconnectWithSession(isReconnecting: Boolean) {
        // Does nothing without the connection helper. Passing true clears the stage log first, and
        // connecting is set before the stream starts.
        connectionHelper?.run {
            if (isReconnecting) {
                trimConnectInfo()
            }
            setWideMode(false)
            connecting = true
            // mediaHelper is dereferenced with !! and must be set by setHelpers.
            getStreamSession().startStream(mediaHelper!!.createCallbacks(gamesListener), mediaHelper!!.decoderRenderer)
        }
    }

/******************************************************* Requests */

    fun requestUniFreeFlow(listener: OnGetUniFreeFlowListener?) {
        // A null listener returns with nothing done. With no local IP address the listener gets an
        // empty success at once and no request is made.
        if (listener == null)
            return
        if (TextUtils.isEmpty(NetIpGUtils.getIPAddress(activity))) {
            listener.onSuccess("")
            return
        }
        SiteApi.getInstance()
            .doGetUniFreeFlow(NetIpGUtils.getIPAddress(activity), listener)
    }

    /**
     * A null listener returns with nothing done; otherwise the server IDC id is sent with the
     * request.
     */
    fun requestIsFreeFlow(listener: OnIsFreeFlowListener?) {
        if (listener == null) {
            return
        }
        SiteApi.getInstance().doIsFreeFlow(gStreamApp.serverIdcId, listener)
    }

    /**
     * Sets the timestamp the tilt handler uses for its rockerDelay spacing.
     */
    fun setLastRockerTime(lastRockerTime: Long) {
        this.lastRockerTime = lastRockerTime
    }

    fun setRockerThreshold(rockerThreshold: Double) {
        this.rockerThreshold = rockerThreshold
    }
}
