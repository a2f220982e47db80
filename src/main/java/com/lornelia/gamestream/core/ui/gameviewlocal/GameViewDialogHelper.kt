/*
 * Creates, reuses and dismisses the dialogs, toasts and marquee notices shown over a local game
 * stream, driven by push-message maps, IM JSON strings and numeric type codes from the caller.
 * Most dialogs are built on first use, kept in fields and reused, and dismissAllDialogs closes
 * whichever of those are showing. On a metered network, handleNetworkGuide asks the presenter for
 * free-flow status through two chained callbacks and shows a phone-traffic card. That card's
 * buttons then show the operate-mode tip and request ads, and isFirstShow makes this happen only
 * on the first pass. Recharge paths set the shared UiEventKeys.RECHARGE_SCENE around opening
 * recharge screens, and showAdDialog posts delayed ad tasks on the HandlerHelper handler.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.lornelia.base.accelerate.AccelerateTools
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.base.util.ConfigFromApp
import com.lornelia.base.util.GsonHelper
import com.lornelia.base.widget.WordKeyboard
import com.lornelia.dlbaselib.util.JsonUtil
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.api.listener.OnGetUniFreeFlowListener
import com.lornelia.gamestream.core.api.listener.OnIsFreeFlowListener
import com.lornelia.gamestream.core.bean.AdBean
import com.lornelia.gamestream.core.bean.FreeFlowBean
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.io.im.IMRes
import com.lornelia.gamestream.core.task.DLInteractiveApp
import com.lornelia.gamestream.core.ui.dialog.AdDialog
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodLocalDialog
import com.lornelia.gamestream.core.ui.dialog.ExperienceOverDialog
import com.lornelia.gamestream.core.ui.dialog.ExtraDialog
import com.lornelia.gamestream.core.ui.dialog.GameOverDialog
import com.lornelia.gamestream.core.ui.dialog.GuideSuspendBallZswkDialog
import com.lornelia.gamestream.core.ui.dialog.VolumeConsumptionDialog
import com.lornelia.gamestream.core.ui.dialog.prompt.CbPromptDialogNew
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.utils.CommonTaskUtils
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.DateTimeUtil
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.utils.helper.BroadcastHelper
import com.lornelia.gamestream.core.widget.marquee.MarqueeTextView
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper
import com.lornelia.games.preferences.GLPreferences
import com.evvovia.gamestream.core.binding.helper.HandlerHelper
import com.evvovia.gamestream.core.binding.helper.InputHelper
import com.lornelia.gamestream.core.constant.ConstantData
import com.evvovia.gamestream.core.task.GameAccountHandler
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener
import com.google.gson.reflect.TypeToken
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Holds the activity, presenter and game view that every dialog uses; gStreamApp supplies the
 * product code, AB page, VIP state and server ids passed to recharge calls and tracking.
 */
class GameViewDialogHelper(
    private var gStreamApp: GStreamAppLocal,
    private val presenter: GameViewPresenter,
    private var activity: Activity,
    private val gameView: GameViewLocal
) {

    private var freeFlowDialog: ExtraDialog? = null
    private var promptDialog: PromptDialog? = null
    private var controlPanelDialog: GuideSuspendBallZswkDialog? = null
    private var rechargeDialog: DiscountPeriodLocalDialog? = null
    private var mouseModeDialog: PromptDialog? = null
    private var inputMethodDialog: PromptDialog? = null
    private var adDialog: AdDialog? = null

    /**
     * Forwarded as the last argument of the recharge call made by the charge button.
     */
    private var isDialogBlocked = false
    /**
     * Limits the input-method tip to one showing per helper instance, separate from the persisted
     * do-not-remind flag that the tip's cancel button writes.
     */
    private var hasShownInputMethodTip = false

    /**
     * adRunnable holds the most recently scheduled ad task, adBean the ad it shows, and adCount
     * how many ad runs have completed; adCount is only ever incremented, never reset.
     */
    private var adRunnable: Runnable? = null
    private var adBean: AdBean? = null
    private var adCount = 0

    /**
     * Optional; set through setListener and told to leave the desktop when the experience-over
     * dialog finishes.
     */
    private var listener: OnGameViewLocalListener? = null

    private var rechargeView: View? = null
    private var marqueeView: MarqueeTextView? = null
    private var closeImageView: ImageView? = null

    private var guideDialog: GameOverDialog? = null
    private var freeFlowPromptDialog: VolumeConsumptionDialog? = null

    /**
     * Codes compared with the type argument of handleStateChange (time limit, VIP expiry, free
     * expiry, low balance, bitrate change, word keyboard) and of handleMessageByType (radio
     * message, toast, marquee); any other code is ignored by both.
     */
    private val typeTimeLimit = 1
    private val typeVipExpired = 2
    private val typeFreeExpired = 3
    private val typeBalanceLow = 4
    private val typeBitrateChange = 5
    private val typeWordKeyboard = 50
    private val typeRadioMsg = 33
    private val typeToast = 34
    private val typeMarquee = 35

    /**
     * Requested with request code 100 by the audio permission dialog; Android delivers the result
     * to the activity's permission callback, not to this class.
     */
    private val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Public; after handlePushMessages it holds the key of the last entry visited, whether or not
     * a branch handled that key.
     */
    var lastPushKey: String = ""
    /**
     * Starts true and is cleared after the first network-guide pass or the first traffic-card
     * choice; while true it allows the operate-mode tip and, on first login, the ad request.
     */
    private var isFirstShow = true

    /**
     * Shared click handler that filters repeated taps; the charge button opens recharge and the
     * close button hides the recharge banner.
     */
    private val noDoubleClickListener = object : OnNoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            when (v.id) {
                R.id.btn_charge -> CommonTaskUtils.doRecharge(
                    activity,
                    "7",
                    gStreamApp.getProductCode(),
                    gStreamApp.getAbPage(),
                    isDialogBlocked
                )

                R.id.img_close -> {
                    // Hides the banner and records a radio-ad tracking event titled with the
                    // recharge string resource.
                    rechargeView!!.visibility = View.GONE
                    TrackUtil.trackRadioAdLocal(
                        "4",
                        "2",
                        activity.getString(R.string.dl_recharge_anasy_title),
                        gStreamApp
                    )
                }
            }
        }
    }

    /**
     * Reads the stored input mode, which counts as mouse mode when the key is unset. Either it
     * hands device -1 to the input helper, or it formats the tip string with the mode label and
     * shows it as a toast. Example: with the key unset, the toast names mouse mode.
     */
    private fun showOperateModeTip(inputHelper: InputHelper?) {
        val mouseMode = SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true)

        // Touch mode with an external input device and the app flag set reports device -1
        // instead of showing the toast.
        if (!mouseMode && inputHelper != null && inputHelper.isKeyboardActive() && ConfigFromApp.SHOW_EXTERNAL_DIALOG) {
            inputHelper.onDeviceChanged(-1)
        } else {
            val tipText = activity.getString(R.string.dl_operate_mode_tips)
            val modeText = if (mouseMode) {
                activity.getString(R.string.dl_mouse_mode)
            } else {
                activity.getString(R.string.dl_touch_screen_mode)
            }

            val message = String.format(tipText, modeText)
            gameView.showToast(message)
        }
    }

    private fun showPromptDialog(text: String?) {
        if (promptDialog == null) {
            promptDialog = PromptDialog(activity)
            promptDialog!!.setConfirmText(activity.getString(R.string.dl_i_known))
            promptDialog!!.setConfirmListener(object : PromptDialog.OnPromptClickListener {
                override fun onClick(dialog: PromptDialog) {
                    promptDialog!!.dismiss()
                }
            })
        }

        promptDialog!!.setContentText(text)
        promptDialog!!.show()
    }

    /**
     * Opens recharge for the current product and AB page with the source code "4", the same code
     * used by the recharge dialog's retry.
     */
    private fun startRecharge(message: String) {
        val productCode = gStreamApp.getProductCode()
        CommonTaskUtils.doRecharge(activity, "4", productCode, gStreamApp.getAbPage())
    }

    /**
     * The consumption prompt is created even when the activity is finishing, but it is shown only
     * while the activity is still alive; it receives the content id and type from gStreamApp.
     */
    private fun showFreeFlowDialog(message: String?) {
        if (freeFlowPromptDialog == null) {
            freeFlowPromptDialog = VolumeConsumptionDialog(activity)
        }

        if (!activity.isFinishing) {
            freeFlowPromptDialog!!.showConsumptionPrompt(
                gStreamApp.getCid(),
                gStreamApp.getcType(),
                message
            )
        }
    }

    /**
     * Runs two chained asynchronous presenter requests: first the card product id, then, unless
     * that id is empty, the free-flow status. Each path ends in exactly one phone-traffic dialog.
     */
    private fun requestFreeFlow(showOperateTip: Boolean, inputHelper: InputHelper?) {
        presenter.requestFreeFlow(object : OnGetUniFreeFlowListener {
            override fun onSuccess(productId: String?) {
                // productId selects the card. "" means an ordinary card with no apply button, "1" means an
                // ordinary card whose apply button depends on the second request, and any other
                // value means a Unicom free-flow card.
                if ("" == productId) {
                    showPhoneTrafficDialog(
                        false,
                        "",
                        showOperateTip,
                        inputHelper,
                        "普通流量卡",
                        false
                    )
                } else {
                    presenter.requestIsFreeFlow(object : OnIsFreeFlowListener {
                        override fun onSuccess(bean: FreeFlowBean?) {
                            // Ordinary-card path: the apply button appears only when the bean is
                            // free flow, allows the apply button and has a non-empty apply URL.
                            // Example: is_free_flow true, is_show_apply_btn true and a URL lead to
                            // showApplyButton true with that URL.
                            if ("1" == productId) {
                                if (bean != null && bean.is_free_flow && bean.is_show_apply_btn
                                    && !TextUtils.isEmpty(bean.apply_url)
                                ) {
                                    showPhoneTrafficDialog(
                                        true,
                                        bean.apply_url,
                                        showOperateTip,
                                        inputHelper,
                                        "普通流量卡",
                                        false
                                    )
                                } else {
                                    showPhoneTrafficDialog(
                                        false, "", showOperateTip, inputHelper, "普通流量卡", false
                                    )
                                }
                            } else {
                                // Unicom path: the apply-button flag stays false, and the URL and
                                // isUnicom true are passed only when the bean qualifies; otherwise
                                // the card gets an empty URL and isUnicom false.
                                if (bean != null && bean.is_free_flow && bean.is_show_apply_btn
                                    && !TextUtils.isEmpty(bean.apply_url)
                                ) {
                                    showPhoneTrafficDialog(
                                        false,
                                        bean.apply_url,
                                        showOperateTip,
                                        inputHelper,
                                        "联通免流卡",
                                        true
                                    )
                                } else {
                                    showPhoneTrafficDialog(
                                        false,
                                        "",
                                        showOperateTip,
                                        inputHelper,
                                        "联通免流卡",
                                        false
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
     * Creates a new dialog on every call. Its callbacks decide what follows the card: the
     * operate-mode tip, the first-login ad request and a tracking event that carries cardName. The
     * dialog is also returned to the caller.
     */
    private fun showPhoneTrafficDialog(
        showApplyButton: Boolean,
        url: String?,
        showOperateTip: Boolean,
        inputHelper: InputHelper?,
        cardName: String?,
        isUnicom: Boolean
    ): CbPromptDialogNew {
        val cpdn = CbPromptDialogNew(activity, 1, showApplyButton, isUnicom)
        cpdn.setEventListener(object : CbPromptDialogNew.OnPhoneTrafficEventListener {
            // Only Continue can show the operate-mode tip, and only when showOperateTip was
            // passed. Both Continue and Change request ads on first login while isFirstShow holds,
            // then clear it, so that request happens at most once through these buttons.
            override fun onContinueClicked() {
                if (showOperateTip) {
                    showOperateModeTip(inputHelper)
                }
                if (gStreamApp.isFirstLogin() && isFirstShow) {
                    presenter.requestAds()
                }
                isFirstShow = false
                TrackUtil.trackFreeFlowClick("14", gStreamApp.getServerIdcId(), cardName)
            }

            // Tracks only when the box becomes checked; unchecking records nothing.
            override fun onCbClicked(check: Boolean) {
                if (check) {
                    TrackUtil.trackFreeFlowClick("5", gStreamApp.getServerIdcId(), cardName)
                }
            }

            override fun onChangeClicked() {
                // Opens the system Wi-Fi settings screen through its public action string, then
                // follows the same first-login ad rule as Continue.
                activity.startActivity(Intent("android.settings.WIFI_SETTINGS"))
                if (gStreamApp.isFirstLogin() && isFirstShow) {
                    presenter.requestAds()
                }
                isFirstShow = false
                TrackUtil.trackFreeFlowClick("15", gStreamApp.getServerIdcId(), cardName)
            }

            override fun onNeedFreeClicked() {
                // Opens the stored apply URL in the app's web view under the Unicom title; in the
                // ordinary path without a button this URL is empty.
                DLInteractiveApp.getInstance().startWebViewActivity(
                    activity.getString(R.string.dl_get_uni_title),
                    url,
                    false,
                    gStreamApp.getProductCode()
                )
                TrackUtil.trackFreeFlowClick("16", gStreamApp.getServerIdcId(), cardName)
            }
        })
        cpdn.show()

        return cpdn
    }

    /**
     * Builds a fresh dialog each call using the activity argument, not the field, and chooses the
     * text by build flags. Confirm starts the system audio permission request, and cancel only
     * closes the dialog.
     */
    fun showAudioPermissionDialog(activity: Activity) {
        val dialog = PromptDialog(activity)

        // Three texts: a ZSWK build fills the ZSWK template with the ZSWK tip, another SDK build
        // fills the generic template with an empty string, and every other build fills it with the
        // cloud PC tip.
        if (SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false)
            || ConstantData.IS_ZSWK
        ) {
            if (ConstantData.IS_ZSWK) {
                val message = activity.resources.getString(
                    R.string.dl_want_to_request_audio_permission_zswk
                )
                dialog.setContentText(
                    String.format(message, activity.resources.getString(R.string.dl_zswk_tip))
                )
            } else {
                val message = activity.resources.getString(
                    R.string.dl_want_to_request_audio_permission
                )
                dialog.setContentText(
                    String.format(message, "")
                )
            }
        } else {
            val message = activity.resources.getString(R.string.dl_want_to_request_audio_permission)
            dialog.setContentText(
                String.format(
                    message,
                    activity.resources.getString(R.string.dl_cloud_pc_tip)
                )
            )
        }

        dialog.setCancelText(activity.resources.getString(R.string.dl_action_cancel))
        dialog.setConfirmText(activity.resources.getString(R.string.dl_to_setting))
        dialog.showCancelButton(true)

        dialog.setConfirmListener(object : PromptDialog.OnPromptClickListener {
            override fun onClick(dialog: PromptDialog) {
                dialog.dismiss()
                // Asks the system for RECORD_AUDIO with request code 100; the answer comes back
                // through the activity, so this dialog does not learn the outcome.
                ActivityCompat.requestPermissions(
                    activity,
                    audioPermissions,
                    100
                )
            }
        })

        dialog.show()
        dialog.showCancelButton(true)

        dialog.setNoTitle()
    }

    /**
     * Every call records a tracking event and passes the message through replaceSDKMsg. One dialog
     * instance is reused until it reports dismissal, and its type argument selects the period
     * variant (push_endtimeslot uses 1, push_starttimeslot uses 2).
     */
    fun showRechargeDialog(message: String?, type: Int) {
        TrackUtil.trackEntryPeriod("2")
        val content = CommonUtils.replaceSDKMsg(message)
        if (rechargeDialog == null) {
            rechargeDialog = DiscountPeriodLocalDialog(activity)
            rechargeDialog!!.setCallback(object : DiscountPeriodLocalDialog.DiscountPeriodLocalCallback {
                override fun onSuccess(msg: String) {
                    // A successful purchase shows the returned message in the radio marquee and
                    // resets the recharge scene to 0.
                    gameView.showRadioMarquee(CommonUtils.replaceSDKMsg(msg))
                    UiEventKeys.RECHARGE_SCENE = 0
                }

                override fun onDismiss() {
                    // Dropping the reference makes the next call build a new dialog and register a
                    // new callback.
                    rechargeDialog = null
                }

                override fun onRetry() {
                    CommonTaskUtils.doRecharge(
                        activity,
                        "4",
                        gStreamApp.getProductCode(),
                        gStreamApp.getAbPage()
                    )
                }
            })
        }
        if (!activity.isFinishing()) {
            rechargeDialog!!.showDiscountPeriod(content, gStreamApp, type)
        }
    }

    /**
     * Walks every entry of the push map and dispatches on its key, so one map can trigger several
     * dialogs. HashMap iteration order is unspecified, so it is not fixed which dialog opens last
     * or which key ends up in lastPushKey. Null or empty maps do nothing.
     */
    fun handlePushMessages(map: HashMap<String, Any?>?) {
        if (map != null && !map.isEmpty()) {
            val iterator = map.entries.iterator()

            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                lastPushKey = key
                var bean: RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?


                if ("push-radio" == key) {
                    bean = value as RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?
                    if (bean != null && bean.getData() != null) {
                        gameView.showMarqueeLayout(bean)
                    }
                } else {


                    if ("recharge_guide" == key) {
                        bean = value as RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?
                        if (bean != null && bean.getData() != null) {
                            val data = bean.getData()!!
                            // The recharge-guide content is handed to ignoreMessage as a
                            // membership message without a close button.
                            ignoreMessage(data.getContent(), true, false)
                        }
                    } else if ("push_endtimeslot" == key) {
                        bean = value as RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?
                        if (bean != null && bean.getData() != null) {
                            val data = bean.getData()!!
                            showRechargeDialog(data.getContent(), 1)
                        }
                        // The scene is set to 4 even when the bean or its data is null and no
                        // dialog opened.
                        UiEventKeys.RECHARGE_SCENE = 4
                    } else if ("free_expired" == key) {
                        // Free and VIP expiry open the app-level recharge dialog with codes 6 and
                        // 4 after setting scenes 1 and 2.
                        UiEventKeys.RECHARGE_SCENE = 1
                        DLInteractiveApp.getInstance().showRechargeDialog(activity, 6)
                    } else if ("vip_expired" == key) {
                        UiEventKeys.RECHARGE_SCENE = 2
                        DLInteractiveApp.getInstance().showRechargeDialog(activity, 4)
                    } else if ("used_will_become_due" == key) {
                        // For AB page "a" no recharge screen opens, but the scene is still set to
                        // 3.
                        if (!TextUtils.equals("a", gStreamApp.getAbPage())) {
                            startRecharge("")
                        }
                        UiEventKeys.RECHARGE_SCENE = 3
                    } else if ("last_min_recharge" == key) {
                        DLInteractiveApp.getInstance().showRechargeDialog(activity, 1)
                        UiEventKeys.RECHARGE_SCENE = 5
                    } else if ("push_starttimeslot" == key) {
                        bean = value as RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?
                        if (bean != null && bean.getData() != null) {
                            val data = bean.getData()!!
                            showRechargeDialog(data.getContent(), 2)
                        }
                    } else if ("push_youthModel" == key) {
                        bean = value as RadioMsgHelper.MessagBean<RadioMsgHelper.BaseBean?>?
                        if (bean != null && bean.getData() != null) {
                            val data = bean.getData()!!
                            val content = data.getContent()
                            showPromptDialog(content)
                        }
                    }

                }
            }
        }
    }


    /**
     * Radio messages go to ignoreMessage without the membership flag, toast-type messages go to
     * showAdOrGuide, and marquee messages go straight to the game view.
     */
    fun handleMessageByType(type: Int, message: String?) {
        if (type == typeRadioMsg) {
            ignoreMessage(message, false, false)
        } else if (type == typeToast) {
            showAdOrGuide(message)
        } else if (type == typeMarquee) {
            gameView.showRadioMarquee(message)
        }
    }

    /**
     * Dispatches state changes by type. Time-limit and balance events set recharge scene 1, VIP
     * expiry sets scene 3 and may open recharge, and free expiry shows the consumption prompt with
     * no message.
     */
    fun handleStateChange(type: Int, value: Int) {
        if (type == typeTimeLimit) {
            // Values from 31 to 60 only mark the recharge scene. Above 60, value / 60 uses integer
            // division, so 150 shows "2". Values of 30 or below do nothing.
            if (31 <= value && 60 >= value) {
                UiEventKeys.RECHARGE_SCENE = 1
            } else if (value > 60) {
                val tipText =
                    activity.getString(R.string.dl_tip_time_expires_to_stop_using)
                val message = String.format(tipText, "" + value / 60)
                gameView.showRadioMarquee(message)
            }
        } else if (type == typeFreeExpired) {
            showFreeFlowDialog(null)
        } else if (type == typeVipExpired) {
            UiEventKeys.RECHARGE_SCENE = 3
            if (!TextUtils.equals("a", gStreamApp.getAbPage())) {
                startRecharge("")
            }
        } else if (type == typeBalanceLow) {
            UiEventKeys.RECHARGE_SCENE = 1
            gameView.showRadioMarquee(activity.getString(R.string.dl_tip_remind_the_balance))
        } else if (type == typeBitrateChange) {
            var bitrate = value
            val tipText: String
            // When the last measured delay exceeds 6000 it replaces the bitrate value before the
            // grade text is looked up. Example: value 3 with a last delay of 7000 looks up the
            // grade for 7000.
            if (AccelerateTools.getInstance().getLastDelay() > 6000) {
                bitrate = AccelerateTools.getInstance().getLastDelay()
            }

            tipText = SPControllerLocal.getInstance().getBitrateGradeStrTip(activity, bitrate)

            val message = String.format(activity.getString(R.string.dl_has_been_witched_to), tipText)
            // Bitrate toasts stay up for 3500 ms, not the default duration.
            gameView.showToast(message, 3500)
        } else if (type == typeWordKeyboard) {
            // The word keyboard opens automatically only when auto-show is enabled and the
            // fast-login tip has not been shown.
            if (WordKeyboard.autoShowEnabled && !GameAccountHandler.fastLoginTipsShown) {
                gameView.showWordKeyboard(false, "4")
            }
        }
    }

    /**
     * Handles the IM subset of the push types, with the same dialog mapping as handlePushMessages:
     * youth-model text goes to the prompt dialog, start time slots to recharge type 2 and end time
     * slots to type 1. Entries with null data or an empty msg are skipped.
     */
    fun handleImMessage(message: String?) {
        try {
            GSLog.info("-SPECIAL_OPERATE_IM_PACKAET_STRING-->0")
            // A null message parses to null and falls through. A parse failure or data of another
            // type throws inside the try and is only logged.
            val res: IMRes = GsonHelper.getGson().fromJson(
                message, object : TypeToken<IMRes?>() {}.type
            )
            if (res != null) {
                val type = res.getType()
                if (type != null) {
                    when (type) {
                        "push_youthModel" -> if (res.getData() != null) {
                            // The data object is cast to IMRes.IMResponse, so data of another
                            // class throws and ends up in the catch below.
                            if (!TextUtils.isEmpty((res.getData() as IMRes.IMResponse).getMsg())) {
                                val msg = (res.getData() as IMRes.IMResponse).getMsg()
                                showPromptDialog(msg)
                            }
                        }

                        "push_starttimeslot" -> if (res.getData() != null) {
                            if (!TextUtils.isEmpty((res.getData() as IMRes.IMResponse).getMsg())) {
                                showRechargeDialog(
                                    (res.getData() as IMRes.IMResponse).getMsg(),
                                    2
                                )
                            }
                        }

                        "push_endtimeslot" -> if (res.getData() != null) {
                            if (!TextUtils.isEmpty((res.getData() as IMRes.IMResponse).getMsg())) {
                                showRechargeDialog(
                                    (res.getData() as IMRes.IMResponse).getMsg(),
                                    1
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            GSLog.warning("--SPECIAL_OPERATE_IM_PACKAET_STRING---Exception->:" + e.message)
        }
    }

    // Uses a temporary GL surface to record the GPU renderer name once per build fingerprint
    fun initGlRenderer(rootView: FrameLayout) {
        val preferences = GLPreferences.readPreferences(activity)

        // A cached renderer is reused only while the build fingerprint matches, ignoring case. An
        // OS update changes the fingerprint and triggers a new probe, and an empty stored renderer
        // also forces one.
        if (preferences.savedFingerprint.equals(Build.FINGERPRINT, ignoreCase = true) && preferences.glRenderer.isNotEmpty()) {
            return
        }

        val view = GLSurfaceView(activity)
        view.setRenderer(object : GLSurfaceView.Renderer {
            override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
                // Runs on the GL thread once the surface exists; the renderer name and fingerprint
                // are written to preferences before the view is removed.
                preferences.glRenderer = gl.glGetString(GL10.GL_RENDERER)
                preferences.savedFingerprint = Build.FINGERPRINT
                preferences.writePreferences()
                GSLog.info("Fetched GL Renderer: ${preferences.glRenderer}")

                // View changes must happen on the UI thread, so removal is posted there and
                // skipped when the activity is finishing.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!activity.isFinishing) {
                            rootView.removeView(view)
                        }
                    }
                })
            }

            override fun onDrawFrame(gl: GL10) = Unit
            override fun onSurfaceChanged(
                gl: GL10,
                width: Int,
                height: Int,
            ) = Unit
        })
        // Index 0 places the probe surface behind the existing children of rootView.
        rootView.addView(view, 0)
    }

    /**
     * Decides, once per session, between the phone-traffic card and the plain operate-mode tip.
     * The ad request and the clearing of isFirstShow wait until the traffic card's buttons when
     * that card is shown.
     */
    fun handleNetworkGuide(isShowPhoneTraffic: Boolean, inputHelper: InputHelper?) {
        // Does nothing unless the suspension ball guide was already seen or the caller forces it
        // through isShowPhoneTraffic.
        if (!SPControllerLocal.getInstance()
                .getBooleanValue("key_guide_suspension_ball_view", false) && !isShowPhoneTraffic
        ) {
            return
        }

        if (presenter.isMeteredNetwork) {
            val notNotify =
                SPControllerLocal.getInstance()
                    .getBooleanValue("key_is_phonetraffic_not_notify_today", false)

            // The condition reduces to: the do-not-notify flag is off, or it is on but was saved
            // on a day other than today. Example: the flag set yesterday still leads to the card.
            if (!notNotify
                || (notNotify
                        && !DateTimeUtil.isToday(
                    SPControllerLocal.getInstance().getLongValue(
                        "key_phonetraffic_not_notify_time", 0L
                    )
                )
                        )
            ) {
                requestFreeFlow(true, inputHelper)
                // Returning here leaves isFirstShow set, so the card's Continue or Change callback
                // makes the first-login ad request instead.
                return
            } else if (isFirstShow) {
                showOperateModeTip(inputHelper)
            }
        } else if (isFirstShow) {
            showOperateModeTip(inputHelper)
        }

        GSLog.info("adadad doGetAds0 ${gStreamApp.isFirstLogin()} , $isFirstShow")
        if (gStreamApp.isFirstLogin() && isFirstShow) {
            presenter.requestAds()
        }

        isFirstShow = false
    }


    /**
     * Acts only in mouse mode, which is assumed when the key is unset. The tip appears while the
     * persisted flag is still true, it has not been shown by this helper, and the input helper is
     * null or reports the Sogou IME.
     */
    fun showInputMethodTip(inputHelper: InputHelper?) {
        val isMouseMode = SPControllerLocal.getInstance().getBooleanValue("key_mouse_mode", true)
        val needShowInputTip =
            SPControllerLocal.getInstance().getBooleanValue("key_need_show_tip_input_method", true)

        if (!isMouseMode) {
            return
        }

        if (needShowInputTip && !hasShownInputMethodTip && (inputHelper == null || inputHelper.isSogouIme)) {
            if (inputMethodDialog == null) {
                inputMethodDialog = PromptDialog(activity)
                inputMethodDialog!!.setContentText(activity.getString(R.string.dl_input_method_tip))
                inputMethodDialog!!.setCancelText(activity.getString(R.string.dl_do_not_remind_again))
                inputMethodDialog!!.setConfirmText(activity.getString(R.string.dl_i_known))
            }

            // Both listeners are replaced on every showing; "do not remind again" clears the
            // persisted flag, so the tip never appears again on this device until the preference
            // changes.
            inputMethodDialog!!.setCancelClickListener(object : PromptDialog.OnPromptClickListener {
                override fun onClick(dialog: PromptDialog) {
                    dialog.dismiss()
                    SPControllerLocal.getInstance().setBooleanValue("key_need_show_tip_input_method", false)
                    TrackUtil.trackInputDetection("1")
                }
            })

            inputMethodDialog!!.setConfirmListener(object : PromptDialog.OnPromptClickListener {
                override fun onClick(dialog: PromptDialog) {
                    dialog.dismiss()
                    TrackUtil.trackInputDetection("0")
                }
            })

            // The no-title and cancel-button settings are applied after show.
            inputMethodDialog!!.show()
            inputMethodDialog!!.setNoTitle()
            inputMethodDialog!!.showCancelButton(true)

            hasShownInputMethodTip = true
        }
    }

    /**
     * Builds a fresh dialog each call; cancel only dismisses, so consent, the connection resume
     * and the paste happen only through confirm.
     */
    fun showClipboardDialog() {
        val dialog = PromptDialog(activity)
        dialog.setContentText(activity.resources.getString(R.string.dl_use_clipboard_tip))

        dialog.setConfirmListener(object : PromptDialog.OnPromptClickListener {
            override fun onClick(dialog: PromptDialog) {
                // Stores consent, resumes the connection, and sends the paste keys 1000 ms later.
                dialog.dismiss()
                SPControllerLocal.getInstance().setBooleanValue("key_use_clipboard", true)
                presenter.resumeConnection()

                HandlerHelper.getInstance().postDelayed(object : Runnable {
                    override fun run() {
                        presenter.sendPaste()
                    }
                }, 1000)
            }
        })

        dialog.setCancelClickListener(object : PromptDialog.OnPromptClickListener {
            override fun onClick(dialog: PromptDialog) {
                dialog.dismiss()
            }
        })

        dialog.show()
        dialog.setNoTitle()
        dialog.showCancelButton(true)
    }

    /**
     * Built once with a listener that opens the game view's control panel; show is skipped when
     * the dialog is already on screen.
     */
    private fun showControlPanelDialog() {
        if (controlPanelDialog == null) {
            val guideListener = object : GuideSuspendBallZswkDialog.GuideZswkListener {
                override fun onGuideClick(view: View?) {
                    gameView.openControlPanel()
                }
            }
            controlPanelDialog = GuideSuspendBallZswkDialog(activity, guideListener)
        }

        if (!controlPanelDialog!!.isShowing) {
            controlPanelDialog!!.show()
        }
    }

    /**
     * Asks whether to switch to mouse mode. The dialog cannot be cancelled by back or an outside
     * touch, so one of its two buttons must close it. The listeners are re-registered on each call
     * so they capture the latest inputHelper.
     */
    fun showMouseModeDialog(inputHelper: InputHelper?) {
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

        // Any dismissal, confirm or cancel, continues to the input-method tip. After confirm,
        // mouse mode is stored as true so the tip can appear; after cancel, it depends on the mode
        // already stored.
        mouseModeDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                showInputMethodTip(inputHelper)
            }
        })

        mouseModeDialog!!.setCancelClickListener(object : PromptDialog.OnPromptClickListener {
            override fun onClick(dialog: PromptDialog) {
                dialog.dismiss()
            }
        })

        mouseModeDialog!!.setConfirmListener(object : PromptDialog.OnPromptClickListener {
            override fun onClick(dialog: PromptDialog) {
                dialog.dismiss()
                SPControllerLocal.getInstance().setBooleanValue("key_mouse_mode", true)
                // Persists mouse mode before telling the game view, so showInputMethodTip in the
                // dismiss listener reads the new value.
                gameView.setMouseMode(true, true)
            }
        })

        mouseModeDialog!!.show()
        mouseModeDialog!!.setNoTitle()
        mouseModeDialog!!.showCancelButton(true)
    }

    /**
     * Skipped on TV devices and once the suspension-ball guide flag is set. The dialog itself is
     * posted to the UI thread and appears only in ZSWK builds while the activity is alive.
     */
    fun showGuideIfNeeded() {
        if (SPControllerLocal.getInstance().getBooleanValue("key_device_type_tv", false)) {
            return
        }

        if (!SPControllerLocal.getInstance()
                .getBooleanValue("key_guide_suspension_ball_view", false)
        ) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (!activity.isFinishing && ConstantData.IS_ZSWK) {
                        showControlPanelDialog()
                    }
                }
            })
        }
    }

    /**
     * Sets presenter.errorShown before posting, so only the first call per presenter flag ever
     * shows anything. Non-VIP users (VIP state 0) get a new experience-over dialog; everyone else
     * gets the reused game-over dialog with the message.
     */
    fun showAdOrGuide(message: String?) {
        if (!presenter.errorShown) {
            presenter.errorShown = true
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (gStreamApp.getIsVIP() == 0) {
                        val experienceOverDialog = ExperienceOverDialog(
                            activity, object : ExperienceOverDialog.ExperienceOverListener {
                                override fun onFinish() {
                                    // Finishing sends the ad broadcast to the host app and then
                                    // asks the listener to leave the desktop; opening VIP starts
                                    // recharge and resets the scene to 0.
                                    BroadcastHelper.sendAdBroadcastToApp(gStreamApp, activity)
                                    listener?.leaveDesktop()
                                }

                                override fun onOpenVip() {
                                    CommonTaskUtils.doRecharge(
                                        activity,
                                        "6",
                                        gStreamApp.getProductCode(),
                                        gStreamApp.getAbPage()
                                    )
                                    UiEventKeys.RECHARGE_SCENE = 0
                                }
                            })
                        if (!activity.isFinishing()) {
                            experienceOverDialog.show()
                        }
                    } else {
                        if (guideDialog == null) {
                            guideDialog = GameOverDialog(activity)
                            guideDialog!!.setOnExitListener(object : GameOverDialog.OnExitListener {
                                override fun onExit() {
                                    BroadcastHelper.sendAdBroadcastToApp(gStreamApp, activity)
                                }
                            })
                        }

                        // An already visible game-over dialog is left as is, and the message in
                        // this call is dropped.
                        if (guideDialog!!.isShowing) {
                            return
                        }

                        if (!activity.isFinishing) {
                            guideDialog!!.showGameOver(activity, message)
                        }
                    }
                }
            })
        }
    }

    fun ignoreMessage(message: String?, isJoinMembership: Boolean, showClose: Boolean) {
    }

    // Shows the ad after a four-minute delay and schedules it once more
    fun showAdDialog(ad: AdBean?) {
        adBean = ad
        GSLog.info("adadad showAdDialog0 = " + JsonUtil.toJson(ad))
        // Each call replaces adBean and adRunnable. A run does nothing if the activity is
        // finishing, otherwise it builds the ad dialog once per helper and shows the current
        // adBean.
        adRunnable = object : Runnable {
            override fun run() {
                if (activity.isFinishing) return

                if (adDialog == null) {
                    val productCode = gStreamApp.getProductCode()
                    adDialog = AdDialog(activity, productCode)
                }

                GSLog.info("adadad showAdDialog1 = " + JsonUtil.toJson(adBean))
                adDialog!!.showAd(adBean)

                // Example: adCount goes 0 to 1 on the first run, which schedules a second run
                // 240000 ms later; that run raises it to 2 and schedules nothing more.
                adCount++
                if (adCount < 2) {
                    GSLog.info("adadad showAdDialog2 = " + JsonUtil.toJson(adBean))
                    showAdDialog(adBean)
                }
            }
        }

        HandlerHelper.getInstance().postDelayed(adRunnable, 240000)
    }

    /**
     * Only dialogs held in fields and currently showing are dismissed; the references stay, so
     * later calls reuse the same instances.
     */
    fun dismissAllDialogs() {
        guideDialog?.takeIf { it.isShowing }?.dismiss()
        freeFlowPromptDialog?.takeIf { it.isShowing }?.dismiss()
        freeFlowDialog?.takeIf { it.isShowing }?.dismiss()
        promptDialog?.takeIf { it.isShowing }?.dismiss()
        controlPanelDialog?.takeIf { it.isShowing }?.dismiss()
        rechargeDialog?.takeIf { it.isShowing }?.dismiss()
        mouseModeDialog?.takeIf { it.isShowing }?.dismiss()
        inputMethodDialog?.takeIf { it.isShowing }?.dismiss()
        adDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun setListener(listener: OnGameViewLocalListener) {
        this.listener = listener
    }
}
