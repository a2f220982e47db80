/*
 * Drives the popups shown over a running game stream: dialogs, toasts and marquee lines triggered
 * by pushed server messages, IM packets, numeric operate events and first-frame setup. Input
 * enters through handleMessages, handleImPacket, dispatchRadioMessage and handleOperateEvent.
 * These set the shared UiEventKeys.RECHARGE_TYPE and hand work to lazily built dialogs or to
 * GameView display calls. Dialog instances are mostly kept in fields and reused, and
 * dismissAllDialogs closes whichever of them are showing. Flags in SPController (mouse mode,
 * suspension-ball guide, metered-network mute, input-method tip) decide which prompts appear.
 * firstShow limits the operate-mode tip and the first-login ad request to the first prompt pass.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.communication.dlstream.http.GStreamAppSub
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.db.SPController
import com.lornelia.base.util.ConfigFromApp
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.dlbaselib.util.JsonUtil
import com.lornelia.games.preferences.GLPreferences
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.api.listener.OnGetUniFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnIsFreeFlowListener
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.FreeFlowBean
import com.lornelia.gamestream.core.binding.helper.HandlerHelper
import com.lornelia.gamestream.core.binding.helper.StreamInputHandler
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.io.im.IMRes
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.task.GameAccountHandler
import com.lornelia.gamestream.core.ui.dialog.AdDialog
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodDialog
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodDialog.DiscountPeriodCallback
import com.lornelia.gamestream.core.ui.dialog.ExtraDialog
import com.lornelia.gamestream.core.ui.dialog.GameOverDialog
import com.lornelia.gamestream.core.ui.dialog.GuideSuspendBallZswkDialog
import com.lornelia.gamestream.core.ui.dialog.GuideSuspendBallZswkDialog.GuideZswkListener
import com.lornelia.gamestream.core.ui.dialog.VolumeConsumptionDialog
import com.lornelia.gamestream.core.ui.dialog.prompt.CbPromptDialogNew
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog.OnPromptClickListener
import com.lornelia.gamestream.core.utils.CommonTaskUtils
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.DateTimeUtil
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.BroadcastHelper
import com.lornelia.gamestream.core.widget.marquee.MarqueeTextView
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper.MessagBean
import com.google.gson.reflect.TypeToken
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The constructor arguments are copied into fields by init. Later members cast gStreamApp to
 * GStreamAppSub, so any app passed here must be that subtype before those members run, or they
 * throw ClassCastException.
 */
class GameViewPopupManager(app: GStreamApp, presenter: GameStreamPresenter, activity: Activity, gameView: GameView) {
    private var extraDialog: ExtraDialog? = null
    private var expiredDialog: PromptDialog? = null
    private var controlPanelDialog: GuideSuspendBallZswkDialog? = null
    private var rechargeDialog: DiscountPeriodDialog? = null
    private var mouseModeDialog: PromptDialog? = null
    private var inputMethodDialog: PromptDialog? = null
    private var adDialog: AdDialog? = null
    /**
     * Forwarded to CommonTaskUtils.doRecharge by the charge-button handler in clickListener.
     */
    private var adShowing: Boolean = false
    /**
     * Set once the input-method tip has been shown, so showInputMethodTip shows it at most once
     * per manager, separate from the persisted do-not-remind flag.
     */
    private var inputTipShown: Boolean = false
    /**
     * Holds the runnable most recently scheduled by showAdDialog; each call replaces it.
     */
    private var adRunnable: Runnable? = null
    /**
     * The pending ad runnable reads this field rather than a captured parameter, so a newer
     * showAdDialog call also changes what an already scheduled runnable will display.
     */
    private var adBean: AdBean? = null
    /**
     * Counts ad shows across all showAdDialog calls; self-rescheduling stops once it reaches 2.
     */
    private var adShowCount: Int = 0

    private var gameViewListener: OnGameViewListener? = null
    private var closeView: View? = null
    private var marqueeView: MarqueeTextView? = null
    private val gameView: GameView
    private var logoImage: ImageView? = null
    private var loadingDialog: GameOverDialog? = null
    private var trafficDialog: VolumeConsumptionDialog? = null
    /**
     * operateType codes for handleOperateEvent; the 33 to 35 values below are the index codes
     * accepted by dispatchRadioMessage.
     */
    private val TYPE_TIME_LEFT = 1
    private val TYPE_BALANCE_DUE = 2
    private val TYPE_TRAFFIC_DIALOG = 3
    private val TYPE_BALANCE_REMIND = 4
    private val TYPE_BITRATE_SWITCH = 5
    private val TYPE_KEYBOARD_HINT = 50
    private val TYPE_RADIO_DIALOG = 33
    private val TYPE_GAME_TIME_TOAST = 34
    private val TYPE_MARQUEE = 35
    /**
     * Requested with request code 100 by the confirm button of showAudioPermissionDialog; the
     * grant result goes to the activity's onRequestPermissionsResult.
     */
    private val audioPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Overwritten with every key that handleMessages visits, so afterwards it holds the last key
     * in the map's iteration order, which for a HashMap is unspecified.
     */
    var lastMessageKey: String = ""

    private var gStreamApp: GStreamApp
    private val presenter: GameStreamPresenter
    private var activity: Activity


    /**
     * Shows a toast naming the current operate mode. In touch mode with an active external input
     * device and SHOW_EXTERNAL_DIALOG enabled, it instead reports a device change of -1 to the
     * input handler and shows no toast.
     */
    private fun showOperateModeTip(inputHandler: StreamInputHandler?) {
        // Mouse mode is the default when nothing has been stored yet.
        val activeMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true)
        if (!activeMode && inputHandler != null) {
            if (inputHandler.isInputDeviceActive() && ConfigFromApp.SHOW_EXTERNAL_DIALOG) {
                inputHandler.onInputDeviceChanged(-1)
                return
            }
        }
        val tipText = activity.getString(R.string.dl_operate_mode_tips)
        // Example: mouse mode on a ZSWK build picks dl_mouse_mode_zswk; touch mode picks
        // dl_touch_screen_mode on every build.
        val modeResId = if (activeMode) {
            if (ConstantData.IS_ZSWK) {
                R.string.dl_mouse_mode_zswk
            } else {
                R.string.dl_mouse_mode
            }
        }
        else { R.string.dl_touch_screen_mode }
        gameView.showToast(String.format(tipText, activity.getString(modeResId)))
    }

    /**
     * Cleared after the first pass through showTrafficPrompt or a phone-traffic dialog button;
     * while true, a first-login user gets the ad request and the operate-mode tip.
     */
    private var firstShow = true
    /**
     * Debounced click handler. btn_charge opens recharge with source code "7". img_close hides
     * closeView, which must already be assigned, and tracks the closed radio ad.
     */
    private val clickListener: OnNoDoubleClickListener = object : OnNoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            if (v.getId() == R.id.btn_charge) {
                CommonTaskUtils.doRecharge(activity, "7", gStreamApp.getProductCode(),
                    gStreamApp.getAbPage(), adShowing)
            } else if (v.getId() == R.id.img_close) {
                closeView!!.setVisibility(View.GONE)
                TrackUtil.trackRadioAd("4", "2",
                    activity.getString(R.string.dl_recharge_anasy_title), gStreamApp)
            }
        }
    }

    /**
     * Opens recharge with source code "4"; the rechargeNum argument does not reach the call.
     */
    private fun doRechargeForBalance(rechargeNum: String) {
        CommonTaskUtils.doRecharge(activity, "4", (gStreamApp as GStreamAppSub).getProductCode(),
            gStreamApp.getAbPage())
    }

    /**
     * Reuses one VolumeConsumptionDialog and shows the consumption prompt for the app's cid and
     * cType, but only while the activity is not finishing.
     */
    private fun showTrafficDialog(packageName: String?) {
        if (trafficDialog == null) {
            trafficDialog = VolumeConsumptionDialog(activity)
        }
        if (activity != null && !activity.isFinishing()) {
            trafficDialog!!.showConsumptionPrompt((gStreamApp as GStreamAppSub).cid,
                gStreamApp.getcType(), packageName)
        }
    }

    init {
        this.gStreamApp = app
        this.presenter = presenter
        this.activity = activity
        this.gameView = gameView
    }

    /**
     * The listener is optional; showDoubleToast checks it for null before asking it to leave the
     * desktop.
     */
    fun setGameViewListener(l: OnGameViewListener) {
        this.gameViewListener = l
    }

    /**
     * Walks every entry of a pushed message map and dispatches on its key. Keys carrying content
     * expect a MessagBean and do nothing when the bean or its data is null. Some keys set
     * UiEventKeys.RECHARGE_TYPE even then. Example: "push_endtimeslot" with a null value shows no
     * dialog but still sets RECHARGE_TYPE to 4. Unknown keys only update lastMessageKey.
     */
    fun handleMessages(msg: HashMap<String, Any?>?) {
        if (msg == null || msg.isEmpty()) {
            return
        }
        for ((key, value) in msg) {
            lastMessageKey = key
            if ("push-radio" == key) {
                // Unchecked cast: a non-null value of another type throws ClassCastException here
                // and stops the loop.
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    gameView.showMarqueeLayout(messagBean)
                }
            } else if ("recharge_guide" == key) {
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    handleNoOp(messagBean.getData()!!.getContent(),
                        true, false)
                }
            } else if ("push_endtimeslot" == key) {
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    showRechargeDialog(messagBean.getData()!!.getContent(), 1)
                }
                // Set outside the null check, so the recharge type changes even when no dialog was
                // shown.
                UiEventKeys.RECHARGE_TYPE = 4
            } else if ("free_expired" == key) {
                // Expiry keys ignore the value; the number passed to showRechargeDialog picks the
                // variant used by DLInteractiveApp.
                UiEventKeys.RECHARGE_TYPE = 1
                DLInteractiveApp.getInstance().showRechargeDialog(activity, 6)
            } else if ("vip_expired" == key) {
                UiEventKeys.RECHARGE_TYPE = 2
                DLInteractiveApp.getInstance().showRechargeDialog(activity, 4)
            } else if ("used_will_become_due" == key) {
                // When the AB page is "a", no recharge screen is opened, but RECHARGE_TYPE is
                // still set to 3.
                if (!TextUtils.equals("a", gStreamApp.getAbPage())) {
                    doRechargeForBalance("")
                }
                UiEventKeys.RECHARGE_TYPE = 3
            } else if ("last_min_recharge" == key) {
                DLInteractiveApp.getInstance().showRechargeDialog(activity, 1)
                UiEventKeys.RECHARGE_TYPE = 5
            } else if ("push_starttimeslot" == key) {
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    showRechargeDialog(messagBean.getData()!!.getContent(), 2)
                }
            } else if ("push_youthModel" == key) {
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    val data = messagBean.getData()
                    showYouthModelDialog(data!!.getContent())
                }
            } else if ("remote_gamepad" == key) {
                val messagBean = value as MessagBean<RadioMsgHelper.BaseBean>?
                if (messagBean != null && messagBean.getData() != null) {
                    val data = messagBean.getData()
                    // The QR code is shown only when connect_state is 0; any other state hides it.
                    gameView.setQrCodeVis(data != null && data.getConnect_state() == 0)
                }
            }
        }
    }

    /**
     * Shows a fixed game-over toast and sends the ad broadcast to the app; leaving the desktop
     * happens only when a listener has been set.
     */
    fun showDoubleToast(content: String?) {
        ToastUtil.getInstance().show("游戏时长已用完，游戏结束")
        BroadcastHelper.sendAdBroadcastToApp(gStreamApp, activity)
        if (gameViewListener != null) {
            gameViewListener!!.leaveDesktop()
        }
    }

    /**
     * Skipped on TV devices and once the suspension-ball guide flag is stored. The dialog is
     * posted to the UI thread and shown only on ZSWK builds with a live activity. This method does
     * not store the flag itself.
     */
    fun showGuideBallIfNeeded() {
        if (SPController.getInstance().getBooleanValue("key_device_type_tv", false)) {
            return
        }
        if (!SPController.getInstance().getBooleanValue("key_guide_suspension_ball_view", false)) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (!activity.isFinishing() && ConstantData.IS_ZSWK) {
                        showControlPanelDialog()
                    }
                }
            })
        }
    }

    /**
     * Indices other than the three radio codes are ignored.
     */
    fun dispatchRadioMessage(index: Int, radio: String?) {
        when (index) {
            TYPE_RADIO_DIALOG -> handleNoOp(radio, false, false)
            TYPE_GAME_TIME_TOAST -> showDoubleToast(radio)
            TYPE_MARQUEE -> gameView.showRadioMarquee(radio)
        }
    }

   /**
    * Routes numeric operate events. TYPE_TIME_LEFT examples: data 45 only sets RECHARGE_TYPE to 1;
    * data 150 shows a marquee with "2" (150 / 60, integer division); data 30 or less does nothing.
    */
   fun handleOperateEvent(operateType: Int, data: Int) {
        if (operateType == TYPE_TIME_LEFT) {
            if (31 <= data &&  data <= 60) {
                UiEventKeys.RECHARGE_TYPE = 1
            } else if (data > 60) {
                gameView.showRadioMarquee(
                    String.format(activity.getString(R.string.dl_tip_time_expires_to_stop_using),
                        "" + (data / 60).toString()))
            }
        } else if (operateType == TYPE_TRAFFIC_DIALOG) {
            showTrafficDialog(null)
        } else if (operateType == TYPE_BALANCE_DUE) {
            UiEventKeys.RECHARGE_TYPE = 3
            if (!TextUtils.equals("a", gStreamApp.getAbPage())) {
                doRechargeForBalance("")
            }
        } else if (operateType == TYPE_BALANCE_REMIND) {
            UiEventKeys.RECHARGE_TYPE = 1
            gameView.showRadioMarquee(activity.getString(R.string.dl_tip_remind_the_balance))
        } else if (operateType == TYPE_BITRATE_SWITCH) {
            var gameBitrate = data
            // A last measured delay above 6000 replaces the event's value. Example: data 4000 with
            // a delay of 7000 looks up the tip for 7000; a delay of 6000 keeps 4000.
            if (AccelerateTools.getInstance().getLastDelay() > 6000){
                gameBitrate = AccelerateTools.getInstance().getLastDelay()
            }
            var bitRateGrade = SPController.getInstance().getBitrateGradeStrTip(activity, gameBitrate)
            val msg = String.format(activity.getString(R.string.dl_has_been_witched_to), bitRateGrade)
            // The bitrate toast stays up for 3500 ms instead of the default duration.
            gameView.showToast(msg, 3500)
        } else if(operateType == TYPE_KEYBOARD_HINT) {
            // The word keyboard opens on its own only when auto-show is enabled and no account
            // tips are showing.
            if(WordKeyboard.autoShowEnabled && !GameAccountHandler.tipsShowing) {
                gameView.showWordKeyboard(false, "4")
            }
        }
    }

    /**
     * Parses a JSON IM packet into IMRes and handles three types, each only when data is present
     * and its msg is non-empty. Other types are ignored. Parse errors and any exception from the
     * dialogs are caught and logged, so a bad packet never propagates to the caller.
     */
    fun handleImPacket(msg: String?) {
        try {
            GSLog.info("-SPECIAL_OPERATE_IM_PACKAET_STRING-->0")
            val imRes: IMRes = GsonHelper.getGson().fromJson<IMRes>(msg, object:
                TypeToken<IMRes?>() {
            }.getType())

            // Gson returns null for null or empty JSON input, which lands here and is skipped.
            if (imRes != null) {
                when (imRes.getType()) {
                    "push_endtimeslot" -> {
                        if (imRes.getData() != null && !TextUtils.isEmpty(imRes.getData()!!.getMsg())) {
                            showRechargeDialog(imRes.getData()!!.getMsg(), 1)
                        }
                    }

                    "push_starttimeslot" -> {
                        if (imRes.getData() != null && !TextUtils.isEmpty(imRes.getData()!!.getMsg())) {
                            showRechargeDialog(imRes.getData()!!.getMsg(), 2)
                        }
                    }

                    "push_youthModel" -> {
                        if (imRes.getData() != null && !TextUtils.isEmpty(imRes.getData()!!.getMsg())) {
                            showYouthModelDialog(imRes.getData()!!.getMsg())
                        }
                    }

                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            GSLog.warning("--SPECIAL_OPERATE_IM_PACKAET_STRING---Exception->:" + e.message)
        }
    }

    /**
     * Records the GL renderer string once per system build. When the stored fingerprint matches
     * Build.FINGERPRINT and a renderer is stored, it returns at once. Otherwise a temporary
     * GLSurfaceView creates a GL context, and its renderer callback saves the string and removes
     * the view.
     */
    fun probeGlRenderer( rootView: FrameLayout) {
        val prefs = GLPreferences.readPreferences(activity)

        if (prefs.savedFingerprint.equals(Build.FINGERPRINT, ignoreCase = true) &&
            prefs.glRenderer.isNotEmpty()) {
            return
        }
        val view  = GLSurfaceView(activity)
        view.setRenderer( object :
            GLSurfaceView.Renderer {
            // Runs on the GL thread, so removing the view is posted back to the UI thread below.
            override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
                prefs.glRenderer = gl.glGetString(GL10.GL_RENDERER)
                prefs.savedFingerprint = Build.FINGERPRINT
                prefs.writePreferences()

                GSLog.info("Fetched GL Renderer: " + prefs.glRenderer)
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (activity != null && !activity.isFinishing){
                            rootView.removeView(view)
                        }
                    }
                })
            }
            // The view exists only to obtain a context; resize and draw callbacks do nothing.
            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
            }

            override fun onDrawFrame(gl: GL10) {
            }
        })
        // Index 0 places the probe view beneath the root's existing children.
        rootView!!.addView(view, 0);
    }

    /**
     * Decides the first-frame prompts. It returns early when neither the guide flag nor
     * isShowPhoneTraffic is set. On a metered network that has not been muted for today, it hands
     * off to queryFreeFlow and returns with firstShow still true. Otherwise it shows the
     * operate-mode tip on the first pass, then requests ads for a first login.
     */
    fun showTrafficPrompt(
        isShowPhoneTraffic: Boolean,
        inputHandler: StreamInputHandler?
    ) {
        if (!SPController.getInstance()
                .getBooleanValue("key_guide_suspension_ball_view", false) &&
            !isShowPhoneTraffic
        ) {
            return
        }

        if (presenter.isMeteredNetwork()) {
            // Example: with the mute flag stored and a stored time from yesterday, isToday is
            // false and the free-flow query runs; with a stored time from today the tip path is
            // taken instead.
            if (!SPController.getInstance().getBooleanValue("key_is_phonetraffic_not_notify_today",
                    false) ||
                SPController.getInstance().getBooleanValue("key_is_phonetraffic_not_notify_today",
                    false) &&
                !DateTimeUtil.isToday(SPController.getInstance()
                    .getLongValue("key_phonetraffic_not_notify_time", 0))
            ) {
                // Returning here skips the ad request and leaves firstShow set; the phone-traffic
                // dialog buttons take over both.
                queryFreeFlow(true, inputHandler)
                return
            } else {
                if (firstShow) {
                    showOperateModeTip(inputHandler)
                }
            }
        } else {
            if (firstShow) {
                showOperateModeTip(inputHandler)
            }
        }
        GSLog.info("adadad doGetAds0 " +
                (gStreamApp as GStreamAppSub).isFirstLogin() + " , " + firstShow
        )
        if ((gStreamApp as GStreamAppSub).isFirstLogin() && firstShow) {
            presenter.requestAds()
        }
        firstShow = false
    }

    /**
     * Builds and shows a type-1 CbPromptDialogNew. Each button is tracked with its own code and
     * cardName. Continue and change-network also request ads on a first login and clear firstShow.
     * The returned dialog is not stored in a field, so dismissAllDialogs does not close it.
     */
    private fun showPhoneTrafficDialog(
        isApplyBtnVisible: Boolean, apply_url: String,
        isShowPhoneTraffic: Boolean, inputHandler: StreamInputHandler?, cardName: String,
        unicomTip: Boolean
    ): CbPromptDialogNew {
        val cbPromptDialog = CbPromptDialogNew(activity, 1, isApplyBtnVisible, unicomTip)
        cbPromptDialog.setEventListener(object : CbPromptDialogNew.OnPhoneTrafficEventListener {

            override fun onContinueClicked() {
                // run only scopes the block; the steps execute immediately.
                run {
                    if (isShowPhoneTraffic) {
                        showOperateModeTip(inputHandler)
                    }
                    if ((gStreamApp as GStreamAppSub).isFirstLogin() && firstShow) {
                        presenter.requestAds()
                    }
                }
                firstShow = false
                TrackUtil.trackFreeFlowClick("14",
                    (gStreamApp as GStreamAppSub).serverIdcId, cardName)
            }

            override fun onCbClicked(cbchecked: Boolean) {
                if (cbchecked) {
                    TrackUtil.trackFreeFlowClick(
                        "5", (gStreamApp as GStreamAppSub).serverIdcId,
                        cardName
                    )
                }
            }

            // Opens the system Wi-Fi settings so the user can leave the metered network.
            override fun onChangeClicked() {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                activity!!.startActivity(intent)
                if ((gStreamApp as GStreamAppSub).isFirstLogin() && firstShow) {
                    presenter!!.requestAds()
                }
                firstShow = false
                TrackUtil.trackFreeFlowClick("15",
                    (gStreamApp as GStreamAppSub).serverIdcId, cardName)
            }

            // Opens the free-flow application page at apply_url in the in-app web view.
            override fun onNeedFreeClicked() {
                DLInteractiveApp.getInstance().startWebViewActivity(
                    activity!!.getString(R.string.dl_get_uni_title),
                    apply_url, false, (gStreamApp as GStreamAppSub).productCode
                )
                TrackUtil.trackFreeFlowClick(
                    "16", (gStreamApp as GStreamAppSub).serverIdcId,
                    cardName
                )
            }
        })
        cbPromptDialog.show()
        return cbPromptDialog
    }

    /**
     * The activity parameter shadows the field, so text, dialog and permission request all use the
     * caller's activity. The message variant depends on SDK mode and the ZSWK build: ZSWK fills in
     * the ZSWK tip, SDK mode fills in an empty string, and otherwise the cloud-PC tip is used.
     */
    fun showAudioPermissionDialog(activity: Activity) {
        val dialog = PromptDialog(activity)

        if (SPController.getInstance().getBooleanValue("key_is_sdk", false) || ConstantData.IS_ZSWK) {
            if (ConstantData.IS_ZSWK) {
                val format = String.format(
                    activity.getResources()
                        .getString(R.string.dl_want_to_request_audio_permission_zswk),
                    activity.getResources().getString(R.string.dl_zswk_tip)
                )
                dialog.setContentText(format)
            } else {
                val format = String.format(
                    activity.getResources()
                        .getString(R.string.dl_want_to_request_audio_permission),
                    ""
                )
                dialog.setContentText(format)
            }
        } else {
            val format = String.format(
                activity.getResources()
                    .getString(R.string.dl_want_to_request_audio_permission),
                activity.getResources().getString(R.string.dl_cloud_pc_tip)
            )
            dialog.setContentText(format)
        }


        dialog.setCancelText(activity.getResources().getString(R.string.dl_action_cancel))
        dialog.setConfirmText(activity.getResources().getString(R.string.dl_to_setting))
        dialog.showCancelButton(true)
        dialog.setConfirmListener(object : OnPromptClickListener {
            override fun onClick(promptDialog: PromptDialog) {
                promptDialog.dismiss()
                // Request code 100 is how the activity recognises this request in its permission
                // result callback.
                ActivityCompat.requestPermissions(activity, audioPermissions, 100)
            }
        })
        dialog.show()
        dialog.showCancelButton(true)
        dialog.setNoTitle()
    }

    /**
     * Shows the period-discount dialog with SDK placeholders replaced in the content. Type 1 comes
     * from the end-timeslot push and type 2 from the start-timeslot push. Entry is tracked on
     * every call, even when the activity is finishing and nothing is shown.
     */
    fun showRechargeDialog(content: String?, type: Int): Unit {
        TrackUtil.trackEntryPeriod("2")
        val replaceSDKMsg = CommonUtils.replaceSDKMsg(content)
        if (rechargeDialog == null) {
            rechargeDialog = DiscountPeriodDialog(activity)
            rechargeDialog!!.setCallback(object : DiscountPeriodCallback {

                // A successful purchase shows the result as a marquee and resets RECHARGE_TYPE to
                // 0.
                override fun onSuccess(result: String) {
                    gameView.showRadioMarquee(CommonUtils.replaceSDKMsg(result))
                    UiEventKeys.RECHARGE_TYPE = 0
                }

                // Dropping the reference makes the next call build a new dialog with a fresh
                // callback.
                override fun onDismiss() {
                    rechargeDialog = null
                }

                override fun onRetry() {
                    CommonTaskUtils.doRecharge(
                        activity, "4", (gStreamApp as GStreamAppSub)
                            .productCode, gStreamApp.getAbPage()
                    )
                }
            })
        }
        if (activity != null && !activity.isFinishing()) {
            rechargeDialog!!.showDiscountPeriod(replaceSDKMsg, gStreamApp, type)
        }
    }

    /**
     * The dialog is built once and cannot be cancelled by back or outside taps, so one of its two
     * buttons must close it. Either button dismisses it, and dismissal always chains into
     * showInputMethodTip.
     */
    fun showMouseModeDialog(inputHandler: StreamInputHandler?) {
        if (mouseModeDialog == null) {
            mouseModeDialog = PromptDialog(activity)
            if (ConstantData.IS_ZSWK) {
                mouseModeDialog!!.setContentText(activity.getString(R.string.dl_mouse_mode_tip_zswk))
            } else {
                mouseModeDialog!!.setContentText(activity.getString(R.string.dl_mouse_mode_tip_new))
            }
            mouseModeDialog!!.setCancelText(activity.getString(R.string.dl_mouse_mode_no))
            mouseModeDialog!!.setConfirmText(activity.getString(R.string.dl_mouse_mode_yes))
            mouseModeDialog!!.setCanceledOnTouchOutside(false)
            mouseModeDialog!!.setCancelable(false)
            mouseModeDialog!!.showCancelButton(true)
        }
        // Listeners are rebound on every call so they capture the current inputHandler rather than
        // the first one.
        mouseModeDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                showInputMethodTip(inputHandler)
            }
        })
        mouseModeDialog!!.setCancelClickListener(
            CancelCloseListener
        )
        mouseModeDialog!!.setConfirmListener(object : OnPromptClickListener {
            override fun onClick(promptDialog: PromptDialog) {
                promptDialog.dismiss()
                // Choosing mouse mode persists it before switching the view, so later reads of
                // key_mouse_mode, such as showInputMethodTip, see true.
                SPController.getInstance().setBooleanValue(
                    "key_mouse_mode",
                    true
                )
                gameView.setMouseMode(true, true)
            }
        })
        mouseModeDialog!!.show()
        mouseModeDialog!!.setNoTitle()
        mouseModeDialog!!.showCancelButton(true)
    }

    /**
     * Builds a new dialog on each call. Confirming persists clipboard use, pauses the presenter
     * and sends the paste keys 1000 ms later through HandlerHelper.
     */
    fun showClipboardDialog() {
        val promptDialog = PromptDialog(
            activity
        )
        promptDialog.setContentText(
            activity.getString(R.string.dl_use_clipboard_tip)
        )
        promptDialog.setConfirmListener(object : OnPromptClickListener {
            override fun onClick(promptDialog: PromptDialog) {
                promptDialog.dismiss()
                SPController.getInstance().setBooleanValue(
                    "key_use_clipboard",
                    true
                )
                presenter.pause()
                HandlerHelper.getInstance().postDelayed(object : Runnable {
                    override fun run() {
                        presenter.sendPasteKeys()
                    }
                }, 1000)
            }
        })
        promptDialog.setCancelClickListener(
            DismissCloseListener
        )
        promptDialog.show()
        promptDialog.setNoTitle()
        promptDialog.showCancelButton(true)
    }

    /**
     * One dialog is reused; only its content text changes between calls.
     */
    private fun showYouthModelDialog(content: String) {
        if (expiredDialog == null) {
            expiredDialog = PromptDialog(activity)
            expiredDialog!!.setConfirmText(activity.getString(R.string.dl_i_known))
            expiredDialog!!.setConfirmListener(object : OnPromptClickListener {
                override fun onClick(promptDialog: PromptDialog) {
                    expiredDialog!!.dismiss()
                }
            })
        }
        expiredDialog!!.setContentText(content)
        expiredDialog!!.show()
    }

    /**
     * One guide dialog is reused and not shown again while already showing; tapping the guide
     * opens the game view's control panel.
     */
    private fun showControlPanelDialog() {
        if (controlPanelDialog == null) {
            val guideListener = object : GuideZswkListener {
                override fun onGuideClick(view: View?) {
                    gameView.openControlPanel()
                }
            }
            controlPanelDialog = GuideSuspendBallZswkDialog(activity, guideListener)

        }
        if (!controlPanelDialog!!.isShowing()) {
            controlPanelDialog!!.show()
        }
    }

    /**
     * Picks the phone-traffic dialog variant from the card product id. An empty id means a plain
     * card without an apply button. Id "1" shows the apply button when the bean reports free flow,
     * the button flag and a non-empty URL. Any other id never shows the button but passes the URL
     * and the unicom tip under the same conditions.
     */
    private fun queryFreeFlow(isShowPhoneTraffic: Boolean, inputHandler: StreamInputHandler?) {
        //获取流量卡
        presenter.requestUniFreeFlow(object : OnGetUniFreeFlowListener {
            override fun onSuccess(product_id: String?) {
                if ("" == product_id) {
                    showPhoneTrafficDialog(
                        false, "",
                        isShowPhoneTraffic, inputHandler,
                        "普通流量卡", false
                    )
                } else {
                    presenter.requestIsFreeFlow(object :
                        OnIsFreeFlowListener {
                        override fun onSuccess(bean: FreeFlowBean?) {
                            if ("1" == product_id) {
                                if (bean != null && bean.is_free_flow && bean.is_show_apply_btn &&
                                    !TextUtils.isEmpty(bean.apply_url)
                                ) {
                                    showPhoneTrafficDialog(
                                        true, bean.apply_url,
                                        isShowPhoneTraffic, inputHandler,
                                        "普通流量卡", false
                                    )
                                } else {
                                    showPhoneTrafficDialog(
                                        false, "",
                                        isShowPhoneTraffic, inputHandler,
                                        "普通流量卡", false
                                    )
                                }
                            } else {
                                if (bean != null && bean.is_free_flow && bean.is_show_apply_btn &&
                                    !TextUtils.isEmpty(bean.apply_url)
                                ) {
                                    showPhoneTrafficDialog(
                                        false, bean.apply_url,
                                        isShowPhoneTraffic, inputHandler,
                                        "联通免流卡", true
                                    )
                                } else {
                                    showPhoneTrafficDialog(
                                        false, "",
                                        isShowPhoneTraffic, inputHandler,
                                        "联通免流卡", false
                                    )
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Shows an ad after 2 * 120 * 1000 = 240000 ms. Trace from a fresh manager: the first run
     * shows it and raises the count to 1, so it reschedules; the second run shows it again and
     * raises the count to 2, which stops rescheduling. A later call still schedules one more show,
     * with no repeat.
     */
    fun showAdDialog(adBean: AdBean?) {
        this.adBean = adBean
        GSLog.info("adadad showAdDialog0 = " + JsonUtil.toJson(adBean))
        adRunnable = object : Runnable {
            override fun run() {
                // A finishing activity drops this run, and the chain of reposts with it.
                if (activity.isFinishing()) {
                    return
                }
                if (adDialog == null) {
                    adDialog = AdDialog(activity, (gStreamApp as GStreamAppSub).productCode)
                }
                GSLog.info("adadad showAdDialog1 = " + JsonUtil.toJson(this@GameViewPopupManager.adBean))
                adDialog!!.showAd(this@GameViewPopupManager.adBean)
                //广告显示一次间隔4分钟再次显示
                adShowCount++
                if (adShowCount < 2) {
                    GSLog.info("adadad showAdDialog2 = " + JsonUtil.toJson(this@GameViewPopupManager.adBean))
                    showAdDialog(this@GameViewPopupManager.adBean)
                }
            }
        }
        HandlerHelper.getInstance().postDelayed(adRunnable, (2 * 120 * 1000).toLong())
    }

    /**
     * Dismisses only dialogs that exist and are showing. The fields keep their instances, so later
     * show calls reuse them.
     */
    fun dismissAllDialogs() {
        // 销毁所有弹窗
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
        if (trafficDialog != null && trafficDialog!!.isShowing()) {
            trafficDialog!!.dismiss()
        }
        if (extraDialog != null && extraDialog!!.isShowing()) {
            extraDialog!!.dismiss()
        }

        if (expiredDialog != null && expiredDialog!!.isShowing()) {
            expiredDialog!!.dismiss()
        }

        if (controlPanelDialog != null && controlPanelDialog!!.isShowing()) {
            controlPanelDialog!!.dismiss()
        }
        if (rechargeDialog != null && rechargeDialog!!.isShowing()) {
            rechargeDialog!!.dismiss()
        }
        if (mouseModeDialog != null && mouseModeDialog!!.isShowing()) {
            mouseModeDialog!!.dismiss()
        }
        if (inputMethodDialog != null && inputMethodDialog!!.isShowing()) {
            inputMethodDialog!!.dismiss()
        }
        if (adDialog != null && adDialog!!.isShowing()) {
            adDialog!!.dismiss()
        }
    }

    /**
     * Runs only in mouse mode. It shows the tip when not turned off, not yet shown by this
     * manager, and either no input handler is given or the handler reports the Sogou IME as
     * active.
     */
    fun showInputMethodTip(inputHandler: StreamInputHandler?) {
        val isMouseMode = SPController.getInstance().getBooleanValue(
            "key_mouse_mode",
            true
        )
        val isShowTip = SPController.getInstance().getBooleanValue(
            "key_need_show_tip_input_method", true
        )
        if (!isMouseMode) {
            return
        }
        // Example: a null inputHandler with the tip still enabled shows the dialog, and
        // inputTipShown then blocks every later call.
        if (isShowTip && !inputTipShown && (inputHandler == null || inputHandler.isSogouImeActive)) {
            if (inputMethodDialog == null) {
                inputMethodDialog = PromptDialog(activity)
                inputMethodDialog!!.setContentText(
                    activity.getString(R.string.dl_input_method_tip)
                )
                inputMethodDialog!!.setCancelText(
                    activity.getString(R.string.dl_do_not_remind_again)
                )
                inputMethodDialog!!.setConfirmText(
                    activity.getString(R.string.dl_i_known)
                )
            }
            inputMethodDialog!!.setCancelClickListener(InputTipIgnoreListener)
            inputMethodDialog!!.setConfirmListener(InputTipConfirmListener)
            inputMethodDialog!!.show()
            inputMethodDialog!!.setNoTitle()
            inputMethodDialog!!.showCancelButton(true)
            inputTipShown = true
        }
    }

    fun handleNoOp(message: String?, isJoinMembership: Boolean, showClose: Boolean) {
    }

    /**
     * Remote counterpart of the local dialog helper's showAdOrGuide: the server stopped the stream
     * (time used up). One GameOverDialog is shared and not shown twice at once; its exit button
     * leaves the desktop (the dialog posts LeaveDesktopEvent).
     */
    fun onGameTimeUp(message: String?) {
        activity.runOnUiThread {
            if (loadingDialog == null) {
                loadingDialog = GameOverDialog(activity)
            }
            if (loadingDialog!!.isShowing || activity.isFinishing) {
                return@runOnUiThread
            }
            loadingDialog!!.showGameOver(activity, message)
        }
    }

    /**
     * Runs once the first frame is shown: a forced pointer mode switches to (and stores) mouse
     * mode, then the metered-network / operate-mode prompts of [showTrafficPrompt] follow.
     */
    fun applyPointerMode(forcePointerMode: Boolean, inputHandler: StreamInputHandler?) {
        if (forcePointerMode) {
            SPController.getInstance().setBooleanValue("key_mouse_mode", true)
            gameView.setMouseMode(true, false)
        }
        showTrafficPrompt(presenter.isMeteredNetwork(), inputHandler)
    }

    /**
     * Stateless singleton confirm handler shared by every input-method tip; it tracks choice "0".
     */
    private object InputTipConfirmListener : OnPromptClickListener {
        override fun onClick(promptDialog: PromptDialog) {
            promptDialog.dismiss()
            TrackUtil.trackInputDetection("0")
        }
    }

    /**
     * "Do not remind again": persisting false makes isShowTip false in every later
     * showInputMethodTip call, and choice "1" is tracked.
     */
    private object InputTipIgnoreListener : OnPromptClickListener {
        override fun onClick(promptDialog: PromptDialog) {
            promptDialog.dismiss()
            SPController.getInstance().setBooleanValue(
                "key_need_show_tip_input_method", false
            )
            TrackUtil.trackInputDetection("1")
        }
    }

    /**
     * Cancel handler for the mouse-mode dialog; the dismissal it causes still runs the
     * input-method tip through the dismiss listener.
     */
    private object CancelCloseListener : OnPromptClickListener {
        override fun onClick(promptDialog: PromptDialog) {
            promptDialog.dismiss()
        }
    }

    /**
     * Cancel handler for the clipboard dialog; dismissing stores nothing, so the prompt can appear
     * again.
     */
    private object DismissCloseListener : OnPromptClickListener {
        override fun onClick(promptDialog: PromptDialog) {
            promptDialog.dismiss()
        }
    }
}
