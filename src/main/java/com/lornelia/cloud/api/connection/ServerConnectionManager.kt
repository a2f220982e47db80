/*
 * Runs the client side of connecting to a cloud machine for one product code, from queueing
 * through confirming a server to launching the game stream. setup must run first: it binds the
 * activity and product, creates the CompositeDisposable and loading prompt that every request
 * helper depends on, and copies the service's game and account-assistant settings into
 * GameAccountStore. startQueue passes an age and real-name check, then checkServerInit picks a
 * data centre or runs a speed test before startConnect, checkOvertime and getConnectInfo. The
 * server's op_type then routes the flow to the duration check, the server-info and confirm
 * requests, or one of several release, queue and service dialogs; startConnection, checkAndStart
 * and launchGame finish it. connectionId, the rent-account, time-slot and release-mode flags and
 * the last* request fields are shared state, read and rewritten along the way.
 */
package com.lornelia.cloud.api.connection

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.evvovia.gamestream.core.task.FixServiceTask
import com.lornelia.base.communication.dlstream.http.GStreamApp
import com.lornelia.base.ActivityMgr
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub
import com.lornelia.base.communication.websocket.WebSocketClientWrapper
import com.lornelia.base.components.AppInfo
import com.lornelia.base.io.data.BackgroundDataObserver
import com.lornelia.base.db.SPController
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.R
import com.lornelia.cloud.api.connect.ConnectApi
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.app.queuefloating.FloatingChecker
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.app.testserver.TestServerActivity
import com.lornelia.cloud.app.testserver.speedtest.IdcSelector
import com.lornelia.cloud.app.testserver.speedtest.SpeedListObservables
import com.lornelia.cloud.app.testserver.widget.LoadingDialog2
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.BaseEncryptData
import com.lornelia.cloud.bean.ServiceInfo
import com.lornelia.cloud.bean.ServiceInfoAd
import com.lornelia.cloud.bean.TipBeanData
import com.lornelia.cloud.bean.UserInfo
import com.lornelia.cloud.components.BasePromptView
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.base.BaseView
import com.lornelia.cloud.core.common.callback.ActionCallback
import com.lornelia.cloud.data.io.connection.CheckTestSpeed
import com.lornelia.cloud.data.io.connection.DurationCheckRes
import com.lornelia.cloud.data.io.connection.ExitServerMsgRes
import com.lornelia.cloud.data.io.connection.LogoutServiceRes
import com.lornelia.cloud.data.io.connection.ParamsPubReq
import com.lornelia.cloud.data.io.connection.QueueInfoRes
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.data.io.connection.ServerInitRes
import com.lornelia.cloud.data.io.connection.ServerQueueConfirmRes
import com.lornelia.cloud.data.io.connection.ServerReplaceRes
import com.lornelia.cloud.data.io.connection.ServerRestart
import com.lornelia.cloud.data.io.connection.ServerSwitchRes
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.data.io.connection.SpeedSetRes
import com.lornelia.cloud.error.ApiException
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.event.AccountChangeEvent
import com.lornelia.cloud.event.ChangeAreaEvent
import com.lornelia.cloud.event.CountState
import com.lornelia.cloud.event.ReleaseConnectEvent
import com.lornelia.cloud.event.ReleaseServiceEvent
import com.lornelia.cloud.event.SwitchTabEvent
import com.lornelia.cloud.helpers.ActivityLifecycleManager
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.mode.AccountLogin
import com.lornelia.cloud.net.api.BaseApi
import com.lornelia.cloud.net.api.YunApi
import com.lornelia.cloud.net.response.Response
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.net.params.RequestParamsBuilder
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppCache
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.ConnectEventReporter
import com.lornelia.cloud.util.DialogUtil
import com.lornelia.cloud.util.ExpandLoader
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.LoginManager
import com.lornelia.cloud.util.AccountObservable
import com.lornelia.cloud.util.UserSessionHelper
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.NotificationPermissionUtils
import com.lornelia.cloud.util.ParseUtils2
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.QueueStatus
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxBus
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.SpanUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub
import com.lornelia.cloud.wiget.dialog.ChargeDialog
import com.lornelia.cloud.wiget.dialog.HintDialog
import com.lornelia.cloud.wiget.dialog.LoadingDialog
import com.lornelia.cloud.wiget.dialog.MemberDialog
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import com.lornelia.cloud.wiget.dialog.OneButtonDialog
import com.lornelia.cloud.wiget.dialog.TipDialog
import com.lornelia.cloud.wiget.dialog.recharge.RechargeHelper
import com.lornelia.dlbaselib.util.CryptoUtil
import com.lornelia.dlbaselib.util.DeviceUtil
import com.lornelia.dlbaselib.util.JsonUtil
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.bean.SensorConfigBean
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.ToastUtil
import com.lornelia.gamestream.core.utils.TrackUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * 服务器连接管理器
 */
class ServerConnectionManager {

    /**
     * Assigned only by showSpeedTest. Its status listener and the manual branch of submitSpeedSet
     * dereference it, so a manual speed-set reply only reaches a dialog after a speed test has
     * been shown.
     */
    private var speedTestDialog: LoadingDialog2? = null// 测速pop
    /**
     * Set by setup or bindActivity. Most dialogs and page launches are built on it, and several
     * paths dereference it with !!, so a manager without an activity fails on those paths.
     */
    private var activity: Activity? = null
    /**
     * Copied from serviceInfo.office_helper_status in setup. The values "1", "2" and "3" pick
     * different rent-account and selected-game handling in setup, and "2" also keeps the selected
     * game when registerAccountEvent sees a type 3 account change.
     */
    private var officeHelperStatus: String? = null// 账号助手状态
    /**
     * Kept from setup. showQueue hands it to the floating queue manager; showVipDialog and
     * OvertimeCardObserver read fields from it with !!.
     */
    private var serviceInfo: ServiceInfo? = null// 服务器信息 -> 用于后续获取参数
    /**
     * Host screen hook. isQueued lets checkServerInit and checkOvertime skip steps, and
     * onQueueChanged is told about releases, restarts and confirms.
     */
    private var queueCallback: ConnectionCallback? = null// 队列回调接口
    /**
     * Sent to the server as is_rent_account "1" or "0". updateRentAccount also persists it per
     * product, and setup can restore it from that preference when officeHelperStatus is "3".
     */
    private var isRentAccount: Boolean = false// 是否使用租赁账号
    /**
     * The three-argument startQueue sets this true. While it is true, showStartGameDialog and
     * showOwnAccountDialog skip their dialogs and confirm the server at once.
     */
    private var isWaitingForQueue: Boolean = false
    private var isReady: Boolean = false
    /**
     * handleDurationCheck sets this to true for op_type 2, and requestServerInfoWithoutDuration
     * sets it back to false. It swaps the exit dialog's button texts and meaning, and it is passed
     * on as the durationMode of startConnection.
     */
    private var isReleaseMode: Boolean = false
    /**
     * Set by startQueue. startConnect turns it into the timeIntervalMode string, and confirmServer
     * sends it as time_slot_in "1" or "0".
     */
    private var isTimeSlotIn: Boolean = false// 时间段判断是否可用
    /**
     * Set by startQueue and reused whenever the queue is restarted with the current flags, for
     * example after cancelQueue or a queue-ready push.
     */
    var isQueueAssist: Boolean = false

    /**
     * Fetched from ApiHolder in setup, so it stays null until setup runs. showPromptTip
     * dereferences it with !!.
     */
    private var yunApi: YunApi? = null
    /**
     * Fetched in setup. repairService dereferences it with !!.
     */
    private var baseApi: BaseApi? = null

    /**
     * Created in setup, and disposed both by destroy and by the next setup. request, subscribe and
     * requestEncrypted all return without subscribing while it is null, so calls made before setup
     * send nothing.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Loading prompt created in setup. prepareSubscriber attaches it to every subscriber, and
     * handlers call hidePromptDialog on it once a reply or error arrives.
     */
    internal var promptView: BaseView? = null
    /**
     * Created lazily by promptView.showPromptDialog on its first call, bound to the activity
     * current at that moment, and reused afterwards.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * These two product codes get special handling in refreshUserInfo. For them, A/B group "a"
     * continues the connect, while any other group sees the charge dialog first.
     */
    private val productCodeFirst = "PRODUCT99"
    /**
     * This product code is also the one opened by showVipDialog's cancel branches.
     */
    private val productCodeSecond = "PRODUCT100"
    /**
     * VIP level threshold in showVipDialog's cancel handling. A level of 5 or more, together with
     * service code SHOPSERVICE1, opens the service page instead of the prompt tip.
     */
    private val queueLimit = 5
    /**
     * Higher VIP threshold, checked first. A level of 8 or more with service code SHOPSERVICE9
     * opens the service page and reports "1".
     */
    private val queueThreshold = 8
    /**
     * Service codes that showVipDialog compares with serviceInfo.service_code.
     */
    private val shopServiceFirst = "SHOPSERVICE1"
    private val shopServiceLast = "SHOPSERVICE9"
    private val statusOne = "1"
    private val statusTwo = "2"
    /**
     * Passed as the prompt type to showPromptTip from showVipDialog.
     */
    private val statusThree = "3"

    /**
     * Keys the GameAccountStore entries, the rent-account preference and most requests. Several
     * requests dereference it with !!, so it must be non-null before testSpeed, getConnectInfo or
     * confirmExperience run.
     */
    private var productCode: String? = ""
    /**
     * Server c_id kept as a string. getConnectInfo, refreshConnectInfo and handleConnectInfo (for
     * op_type 4) set it, and it is sent as c_id. confirmServer parses it back to an Int, so a
     * non-numeric value would throw there.
     */
    private var connectionId: String? = "" // 连接 ID
    /**
     * requestServerInfo records its cid, time-slot and rent arguments here. showOwnAccountDialog
     * can then repeat the same request after useOwnAccount has changed.
     */
    private var lastCid: String = ""// 记录的cid
    private var lastTimeSlotIn: String = ""// 记录的时间段是否可用
    private var lastRentAccount: String = ""// 记录的是否使用租赁账号
    /**
     * handleServerInfo sets this to "0" for op_type 1 or 2 and to "1" for op_type 5, and
     * confirmServer sets "1" on op_type 5. requestServerInfo and confirmServer send it as
     * is_use_own_account.
     */
    var useOwnAccount: String = "0"// 1-账号助手；0-非账号助手
    /**
     * Set to true by OvertimeCardObserver once the overtime hint has been shown.
     */
    private var overtimeShown: Boolean = false// 已提示使用加时卡
    /**
     * startConnect stores the timeIntervalMode it derived here: "true" when the time slot is in
     * use, otherwise empty.
     */
    var lastResult: String = ""

    /**
     * 队列状态监听接口
     */
    interface ConnectionCallback {
        /**
         * Implemented by the screen hosting the queue. The (waiting, ready) pair is sent as (true,
         * false) after a release, (false, true) after a restart and (false, false) after a
         * confirm.
         */
        fun onQueueChanged(isWaitingForQueue: Boolean, isReady: Boolean)

        /**
         * When true, checkServerInit goes straight to startConnect, and checkOvertime goes
         * straight to connect, skipping data-centre selection and the overtime check.
         */
        val isQueued: Boolean

        /**
         * refreshUserInfo calls this when a login refresh returns code 2 and the user info was
         * already marked as refreshed.
         */
        fun onQueueCleared()
    }

    /**
     * 不使用时长直接获取服务器信息
     */
    private fun requestServerInfoWithoutDuration(timeIntervalMode: String?) {
        // Leaves release mode and asks for server info with is_use_duration and is_free both "0".
        // time_slot_in is "1" only for a non-empty timeIntervalMode. connectionId must already be
        // set by getConnectInfo, because it is dereferenced with !!.
        isReleaseMode = false
        requestServerInfo(
            connectionId!!,
            if (TextUtils.isEmpty(timeIntervalMode)) "0" else "1",
            if (isRentAccount) "1" else "0",
            "0",
            "0"
        )
    }

    /**
     * 监听账号变更事件
     */
    private fun registerAccountEvent() {
        // The subscription is added to disposables, so destroy or a later setup ends it. It reacts
        // only to type 3 events carrying this manager's non-empty product code.
        // showRentConfirmDialog posts exactly such an event, so a rent decision comes back through
        // here.
        disposables!!.add(RxBus.getInstance().subscribe(AccountChangeEvent::class.java, Consumer<AccountChangeEvent> { event ->
            if (!TextUtils.isEmpty(event.productCode) && !TextUtils.isEmpty(productCode)
                && event.productCode == productCode && 3 == event.type
            ) {
                // With status "2", setup stored the official game as the selected service, so it
                // is kept here. Any other status drops the selection before the persisted rent
                // flag is cleared.
                if (!TextUtils.equals("2", officeHelperStatus)) {
                    GameAccountStore.removeSelectedGameService(activity, productCode)
                }
                updateRentAccount(false)
            }
        }))
    }

    /**
     * Shown by refreshUserInfo for the two special product codes outside A/B group "a". Continue
     * carries on with checkServerInit, while Charge only opens the recharge page and does not
     * resume the connect.
     */
    private fun showChargeDialog() {
        val dialog = ChargeDialog(activity!!)
        dialog.setListener(object : ChargeDialog.Listener {
            override fun onCharge() {
                WebViewActivity.startActivity(
                    activity, ResourceUtils.getString(R.string.charge),
                    WebViewActivity.getFinalUrl(ResourceUtils.getString(R.string.charge), "26", "40", AppConstants.RECHARGE_CHANNEL)
                )
            }

            override fun onContinue() {
                checkServerInit()
            }
        })
        dialog.show()
    }

    /**
     * 静默测速并上报机房延迟
     */
    private fun checkSpeedSilently() {
        // Fetches the data-centre list without a loading prompt (the trailing false) and, on
        // success, measures and reports delays in the background through testSpeedSilently. Errors
        // only toast, and the connect flow is never touched.
        request(
            ApiHolder.bcApi.speedList(productCode!!, PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<SpeedListRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<SpeedListRes>) {
                    if (!t.isFailed && t.data != null) {
                        testSpeedSilently(t.data!!)
                    }
                }
            }, false
        )
    }

    /**
     * Asks for connection info with an empty product code. On success it stores the returned c_id
     * and restarts the queue with the current rent and time-slot flags and queue assist off.
     * releaseAndRestart calls it for error code 100035.
     */
    fun refreshConnectInfo() {
        request(
            ApiHolder.bcApi.serverConnection("", PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<ServerConnectionRes>) {
                    if (t.data != null) {
                        val res = t.data
                        connectionId = res!!.c_id.toString()
                        GSLog.info("-getConnectInfo-> mCid $connectionId")
                        // Only reads op_type; the restart below does not depend on it.
                        res.op_type
                        startQueue(isRentAccount, isTimeSlotIn, false)
                    }
                }
            })
    }

    /**
     * 刷新用户信息后继续连接流程
     */
    fun refreshUserInfo() {
        // Logs in again with the stored phone and password so the user info is fresh before
        // connecting. The callback only defines onError, and it treats code 2 as the path that
        // continues, while every other code fails the connect and logs the user out.
        val phone = AppPrefs.getPref("UserPhoneNum", "")
        val password = AppPrefs.getPref("UserPsw", "")
        promptView?.showPromptDialog("")
        AccountLogin.loginWithPassword(activity, phone, password, object : AccountLogin.LoginErrorCallback {
            override fun onError(code: Int, msg: String?) {
                if (code == 2) {
                    // First pass (flag not yet set): continue the connect. Products other than the
                    // two special codes go straight to checkServerInit; for those two, A/B group
                    // "a" continues and other groups see the charge dialog.
                    if (!AppConstants.sUserInfoRefreshed) {
                        if (productCodeSecond != productCode && productCodeFirst != productCode) {
                            checkServerInit()
                        } else {
                            promptView?.hidePromptDialog()
                            if (TextUtils.equals("a", AppSettings.AbTestGroup.groupCode())) {
                                checkServerInit()
                            } else {
                                showChargeDialog()
                            }
                        }
                    } else {
                        // The info was already refreshed, so the queue host is told to clear and
                        // the flag is set again.
                        if (queueCallback != null) {
                            queueCallback!!.onQueueCleared()
                        }
                        AppConstants.sUserInfoRefreshed = true
                    }
                } else {
                    // Any code other than 2 closes all activities, logs out and opens quick login
                    // with mode 1, but only while an activity is bound.
                    onConnectFailed()
                    promptView?.hidePromptDialog()
                    AppUtils2.finishAll()
                    if (activity != null) {
                        UserSessionHelper.logout(activity!!)
                        QuickLoginActivity.start(activity, 1)
                    }
                }
            }
        })
    }

    /**
     * Second step of the server replace: confirm is "1" for the same cid, and the reply message is
     * only toasted. cancelServerReplace (and ServerReplaceObserver through its callback) leads
     * here after the user agrees.
     */
    private fun confirmReplaceServer(cid: String?) {
        promptView?.hidePromptDialog()
        val map = HashMap<String, String>(2)
        map["c_id"] = if (TextUtils.isEmpty(cid)) "" else cid!!
        map["confirm"] = "1"
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.serverReplace(map), object : CommonSubscriber<ResponseResult<ServerReplaceRes>>() {
            override fun onNext(t: ResponseResult<ServerReplaceRes>) {
                ToastUtil.getInstance().show(t.msg)
            }
        }, true)
    }

    /**
     * Shown when repairService fails. Confirming restarts the machine for that cid through
     * restartServer.
     */
    private fun showFixErrorDialog(cid: String) {
        DialogUtil.showHintDialog(activity, ResourceUtils.getString(R.string.tip_fixing_error), ActionCallback {
            restartServer(cid)
        })
    }

    private fun showPromptTip(type: String) {
        // Builds encrypted request parameters from the stored credentials and the prompt type. The
        // same key name is passed to requestEncrypted, so the reply is decrypted with it before
        // onNext sees a ResponseResult.
        val params = RequestParamsBuilder.create()
            .put("uname", AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPhoneNum", ""))
            .put("pwd", AppPrefs.getPrefFrom(AppInfo.getContext(), "UserPsw", ""))
            .put("type", type)
            .buildEncrypted("officalNetworkSecret")
        val prompt = yunApi!!.getPrompt(params)
        requestEncrypted(prompt, object : CommonSubscriber<ResponseResult<TipBeanData>>() {
            override fun onNext(result: ResponseResult<TipBeanData>) {
                val dialog = TipDialog(activity)
                dialog.setContent(result.msg)
                dialog.setListener(object : TipDialog.Listener {
                    override fun onConfirm() {
                        if (!result.isFailed) {
                            // Confirm opens the returned page and reports the click only for a
                            // successful reply with a URL. Cancel reports the dismissal with the
                            // VIP status; each report carries the prompt type.
                            if (result.data!!.url != null) {
                                WebViewActivity.startActivity(activity, result.data!!.title, result.data!!.url)
                                ConnectEventReporter.reportTipClick(false, type, result.data!!.vip_status)
                            }
                        }
                    }

                    override fun onCancel() {
                        if (!result.isFailed && result.data != null) {
                            ConnectEventReporter.reportTipClick(true, type, result.data!!.vip_status)
                        }
                    }
                })
                dialog.show()
            }
        }, "officalNetworkSecret")
    }

    /**
     * Manual speed-test entry, with a loading prompt. A valid data-centre list opens the
     * speed-test dialog, while an empty or failed reply ends the connect through onConnectFailed.
     */
    fun testSpeed() {
        request(
            ApiHolder.bcApi.speedList(productCode!!, PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<SpeedListRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    onConnectFailed()
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<SpeedListRes>) {
                    if (!t.isFailed && t.data != null) {
                        showSpeedTest(t.data!!)
                    } else {
                        onConnectFailed()
                    }
                }
            }, true
        )
    }

    /**
     * 检查服务器初始化状态，决定是否需要测速
     */
    fun checkServerInit() {
        // With automatic data-centre selection, an already queued host goes straight to
        // startConnect. Otherwise selectIdc measures and submits, and its success also ends in
        // startConnect. Without it, the server's init reply decides, and an empty productCode does
        // nothing.
        if (LoginManager.isAutoSelectIdc()) {
            val callback = queueCallback
            if (callback != null) {
                if (callback.isQueued) {
                    startConnect()
                    return
                }
            }
            selectIdc()
            return
        }
        if (!TextUtils.isEmpty(productCode)) {
            request(
                ApiHolder.bcApi.serverInit(productCode!!, PartnerHelper.getEncodedPartnerInfo()),
                object : CommonSubscriber<ResponseResult<ServerInitRes>>() {
                    override fun handleApiException(e: ApiException?) {
                        super.handleApiException(e)
                        onConnectFailed()
                        // Error codes 102 and 103 show the recharge hint, 104 shows a one-button
                        // dialog, and anything else is toasted. e is dereferenced with !!.
                        if (e!!.errorCode != 102 && e.errorCode != 103) {
                            if (e.errorCode == 104) {
                                OneButtonDialog.showWithButton(activity, e.message, ResourceUtils.getString(R.string.i_know))
                            } else {
                                ToastUtil.getInstance().show(e.message)
                            }
                        } else {
                            RechargeHelper.showRechargeHint(activity!!)
                        }
                    }

                    override fun onNext(t: ResponseResult<ServerInitRes>) {
                        if (!t.isFailed) {
                            // A user_idc_exist of 0 means no data centre is stored, so a manual
                            // speed test runs first; its dialog dismissal later calls
                            // startConnect. Any other value, or a failed reply, connects at once.
                            if (t.data!!.user_idc_exist == 0) {
                                testSpeed()
                                return
                            }
                        }
                        startConnect()
                    }
                }, true
            )
        }
    }

    /**
     * Re-login behind a plain loading dialog. Code 2 with user info already refreshed cancels the
     * queue with auto-start on, so cancelQueue queues again; other codes toast the message.
     */
    fun refreshUserAndCancelQueue() {
        val dialog = LoadingDialog(activity)
        dialog.show()
        AccountLogin.loginWithPassword(activity, AppPrefs.getPref("UserPhoneNum", ""), AppPrefs.getPref("UserPsw", ""),
            object : AccountLogin.LoginErrorCallback {
                override fun onError(code: Int, msg: String?) {
                    dialog.dismiss()
                    if (code == 2) {
                        if (AppConstants.sUserInfoRefreshed) {
                            cancelOrRestartQueue(true)
                        }
                    } else {
                        ToastUtil.getInstance().show("查询用户信息接口报错：" + msg)
                    }
                }
            })
    }

    /**
     * Stops listening for queue-ready pushes and cancels every pending request. The shared loading
     * dialog is dismissed and cleared. current is cleared only when it still points to this
     * manager, so a newer instance registered by setup stays registered.
     */
    fun destroy() {
        WebSocketClientWrapper.getInstance().webSocketHandleStub?.removeObserver(QUEUE_OBSERVER_TAG)
        if (disposables != null) {
            disposables!!.dispose()
        }
        val dialog = globalLoadingDialog
        if (dialog != null) {
            globalLoadingDialog?.dismiss()
            globalLoadingDialog = null
        }
        if (current === this) {
            current = null
        }
    }

    /**
     * The buttons' meaning flips with release mode. In release mode the left button ("give up")
     * releases the machine; otherwise the right button ("release computer") does. The other button
     * does nothing in both cases.
     */
    private fun handleExitChoice(cid: String, leftClicked: Boolean) {
        if (isReleaseMode) {
            if (leftClicked) {
                releaseService(cid)
                ConnectEventReporter.reportAction(true)
            }
        } else if (!leftClicked) {
            releaseService(cid)
            ConnectEventReporter.reportAction(true)
        }
    }

    /**
     * 更新是否使用租赁账号并保存
     */
    fun updateRentAccount(rentAccount: Boolean) {
        // The preference key is "key_rental_number" plus productCode, so each product keeps its
        // own flag. true is stored, while false removes the key, and readers that default to false
        // then see false.
        isRentAccount = rentAccount
        if (rentAccount) {
            AppPrefs.putPrefApp("key_rental_number" + productCode, true)
        } else {
            AppPrefs.removePref(AppInfo.getContext(), "key_rental_number" + productCode)
        }
    }

    /**
     * Entry point that always fetches fresh connection info first.
     */
    fun connect(timeIntervalMode: String?) {
        getConnectInfo(timeIntervalMode)
    }

    fun startConnect() {
        // Downstream code only tests whether this string is empty. A non-empty value skips the
        // duration check and sends time_slot_in "1"; for example, isTimeSlotIn true gives "true",
        // so checkDuration calls requestServerInfoWithoutDuration.
        val timeIntervalMode = if (isTimeSlotIn) "true" else ""
        lastResult = timeIntervalMode
        checkOvertime(timeIntervalMode)
    }

    /**
     * Releases the machine for cid. Success turns auto-start off, tells the host it is waiting
     * again, posts ReleaseServiceEvent with the returned pay_code, hides the floating queue and
     * clears the saved floating image URL. queueCallback is dereferenced with !!.
     */
    fun releaseService(cid: String) {
        val map = HashMap<String, String>(2)
        map["c_id"] = cid
        map["params"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.logoutService(map), object : CommonSubscriber<ResponseResult<LogoutServiceRes>>() {
            override fun handHttpExceptionResponse(e: ApiException2?) {
                super.handHttpExceptionResponse(e)
                if (e != null) {
                    ToastUtil.getInstance().show(e.message)
                }
            }

            override fun onNext(t: ResponseResult<LogoutServiceRes>) {
                if (!t.isFailed && t.data != null) {
                    QueueStatus.setAutoStart(false)
                    ToastUtil.getInstance().show(ResourceUtils.getString(R.string.release_computer_succ))
                    queueCallback!!.onQueueChanged(true, false)
                    RxBus.getInstance().post(ReleaseServiceEvent(if (t.data == null) null else t.data!!.pay_code))
                    QueueFloatingManager.getInstance().dismiss()
                    AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", "")
                    TrackUtil.tarckProductCodeReleaseKeyboardUpLoad(activity, cid)
                }
            }
        }, true)
    }

    /**
     * Fetches the exit message for cid (an empty cid is sent as "") and then shows showExitDialog
     * with the reply's msg, not with its data.
     */
    fun getExitServerMsg(cid: String) {
        request(
            ApiHolder.bcApi.exitServerMsg(if (TextUtils.isEmpty(cid)) "" else cid, PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<ExitServerMsgRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<ExitServerMsgRes>) {
                    if (!t.isFailed && t.data != null) {
                        showExitDialog(cid, t.msg)
                    }
                }
            }, true
        )
    }

    /**
     * 游戏时长不足提示
     */
    fun showDurationNotEnough(msg: String) {
        // Loads the account binding. Integer.valueOf only checks that ext parses as an integer; if
        // it throws NumberFormatException, an illegal-balance toast is shown instead of the
        // dialog. The right button finishes the activity and switches to tab 3, and any extra data
        // is cached under "key_user_extra".
        subscribe(AccountObservable.getAccountBind(), object : CommonSubscriber<ResponseResult<UserInfo>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                onConnectFailed()
            }

            override fun onNext(t: ResponseResult<UserInfo>) {
                if (t.data != null) {
                    try {
                        Integer.valueOf(t.data!!.ext)
                        val dialog = HintDialog(activity)
                        dialog.setTitleVisible(false)
                        dialog.setButtonTexts("取消", "去充值")
                        dialog.setContentText("游戏时长不足，购买月卡每月获得35小时游戏时长！")
                        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setButtonClickListener { which ->
                            if (which == HintDialog.BTN_RIGHT) {
                                activity?.finish()
                                EventBus.getDefault().post(SwitchTabEvent(3))
                            }
                        }
                    } catch (e: NumberFormatException) {
                        ToastUtil.getInstance().show(ResourceUtils.getString(R.string.get_balance_illegal))
                    }
                }
                if (t.extra != null) {
                    AppCache.putCache("key_user_extra", JsonUtil.toJson(t.extra))
                }
            }
        }, true)
    }

    fun showExitDialog(cid: String, msg: String) {
        // Built on the activity on top from ActivityMgr rather than on the bound one, so the
        // dialog appears over whichever screen is current.
        val topActivity = ActivityMgr.getInstance().getCurrentActiviy()
        val dialog = HintDialog(topActivity)
        dialog.setContentText(msg)
        if (isReleaseMode) {
            dialog.setButtonTexts(
                ResourceUtils.getString(R.string.give_up),
                ResourceUtils.getString(R.string.let_me_think_again)
            )
        } else {
            dialog.setButtonTexts(
                ResourceUtils.getString(R.string.cancel),
                ResourceUtils.getString(R.string.release_computer)
            )
        }
        dialog.setButtonClickListener { which ->
            if (which == HintDialog.BTN_RIGHT) {
                handleExitChoice(cid, false)
            } else if (which == HintDialog.BTN_LEFT) {
                handleExitChoice(cid, true)
            }
        }
        dialog.show()
    }

    /**
     * Sends the current connectionId (or "" when empty) together with the switch type and toasts
     * the reply message.
     */
    fun switchServer(type: String) {
        val map = HashMap<String, String>(3)
        val cid: String = if (TextUtils.isEmpty(connectionId)) {
            ""
        } else {
            connectionId!!
        }
        map["c_id"] = cid
        map["type"] = type
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.severSwitch(map), object : CommonSubscriber<ResponseResult<ServerSwitchRes>>() {
            override fun onNext(t: ResponseResult<ServerSwitchRes>) {
                ToastUtil.getInstance().show(t.msg)
            }
        })
    }

    /**
     * Releases the connection for a server id; the left button of showStartGameDialog calls it. On
     * success it hides the prompt and posts ReleaseConnectEvent.
     */
    private fun releaseConnect(serId: String) {
        request(ApiHolder.bcApi.releaseConnect(serId), object : CommonSubscriber<ResponseResult<Any>>() {
            override fun onNext(t: ResponseResult<Any>) {
                promptView?.hidePromptDialog()
                RxBus.getInstance().post(ReleaseConnectEvent())
            }
        })
    }

    /**
     * 检查是否处于超时状态
     */
    fun checkOvertime(timeIntervalMode: String) {
        // A host that is already queued connects at once. For "PRODUCT68" with AppSettings.flag
        // true, the gateway overtime status is requested first and connect runs only from its
        // onNext, so a failed check stops the flow there. Example: flag false, or null, or another
        // product goes straight to connect.
        val callback = queueCallback
        if (callback != null) {
            if (callback.isQueued) {
                connect(timeIntervalMode)
                return
            }
        }
        if (StringUtils.equals(productCode, "PRODUCT68") && AppSettings.flag != null) {
            val enabled = AppSettings.flag
            if (enabled!!) {
                request(ApiHolder.gatewayApi.checkOvertimeStatus(), object : CommonSubscriber<ResponseResult<Any>>() {
                    override fun onNext(t: ResponseResult<Any>) {
                        connect(timeIntervalMode)
                    }
                }, true)
                return
            }
        }
        connect(timeIntervalMode)
    }

    /**
     * Time-slot machine: asks server_replace (confirm 0) for its message and, once the user agrees,
     * confirms it (confirm 1).
     */
    fun cancelServerReplace(cid: String) {
        // An empty cid stops here with a parameter error toast, before any request is made.
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.getInstance().show(ResourceUtils.getString(R.string.server_params_err))
            return
        }
        val map = HashMap<String, String>(2)
        map["c_id"] = if (TextUtils.isEmpty(cid)) "" else cid
        map["confirm"] = "0"
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.serverReplace(map), object : CommonSubscriber<ResponseResult<ServerReplaceRes>>() {
            override fun onNext(t: ResponseResult<ServerReplaceRes>) {
                val dialog = HintDialog(activity)
                dialog.setButtonTexts(ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok))
                dialog.setContentText(t.msg)
                dialog.setButtonClickListener { which ->
                    if (which == HintDialog.BTN_RIGHT) {
                        confirmReplaceServer(cid)
                    }
                }
                dialog.show()
            }
        }, true)
    }

    fun showCancelQueueDialog(msg: String?) {
        // Used for op_type 3 and for error codes 100003 and 100037. The right button turns
        // auto-start off, cancels the queue (cancelQueue queues again on success) and hides the
        // floating queue.
        val dialog = HintDialog(activity)
        dialog.setButtonTexts(ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok))
        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
        dialog.setContentText(msg)
        dialog.setButtonClickListener { which ->
            if (which == HintDialog.BTN_RIGHT) {
                QueueStatus.setAutoStart(false)
                cancelQueue()
                HashMap<String, String>(1).put("trigger_number", "3")
                QueueFloatingManager.getInstance().dismiss()
            } else if (which == HintDialog.BTN_LEFT) {
                HashMap<String, String>(1).put("trigger_number", "4")
            }
        }
        dialog.show()
    }

    /**
     * Asks for this product's connection info. Success stores c_id, stamps productCode onto
     * server_info and dispatches on op_type. Error code 100003 fetches the queue info quietly,
     * other errors toast, and a reply without data calls onConnectFailed.
     */
    fun getConnectInfo(timeIntervalMode: String?) {
        request(
            ApiHolder.bcApi.serverConnection(productCode!!, PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    onConnectFailed()
                    if (e != null) {
                        if (e.code != 100003) {
                            ToastUtil.getInstance().show(e.message)
                        } else {
                            getQueueInfo(false)
                        }
                    }
                }

                override fun onNext(t: ResponseResult<ServerConnectionRes>) {
                    if (t.data != null) {
                        val res = t.data
                        connectionId = res!!.c_id.toString()
                        GSLog.info("-getConnectInfo-> mCid $connectionId")
                        val serverInfo = t.data!!.server_info
                        // startConnection later reads server_info.productCode to look up the
                        // selected and configured games, so it is filled in here from the manager.
                        serverInfo?.productCode = productCode
                        handleConnectInfo(res.op_type, timeIntervalMode, t)
                    } else {
                        onConnectFailed()
                    }
                }
            }, true
        )
    }

    /**
     * Tells callers whether a context for dialogs has been bound by setup or bindActivity.
     */
    fun hasActivity(): Boolean {
        return activity != null
    }

    /**
     * Shown for op_type 5 of the connection info. Confirming opens the service page for the
     * product code returned by the server.
     */
    private fun showServiceInfoDialog(msg: String?, productCode: String?) {
        val dialog = HintDialog(activity)
        dialog.setButtonTexts(ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok))
        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
        dialog.setContentText(msg)
        dialog.setButtonClickListener { which ->
            if (which == HintDialog.BTN_RIGHT) {
                NewServiceInfoActivity.start(activity!!, productCode)
            }
        }
        dialog.show()
    }

    /**
     * Restarts the machine for cid. Success tells the host (false, true) and toasts the message;
     * showFixErrorDialog leads here.
     */
    fun restartServer(cid: String) {
        request(
            ApiHolder.bcApi.serverRestart(cid, PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<ServerRestart>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<ServerRestart>) {
                    if (!t.isFailed) {
                        queueCallback!!.onQueueChanged(false, true)
                        ToastUtil.getInstance().show(t.msg)
                    }
                }
            }, true
        )
    }

    /**
     * Swaps the dialog context only; the rest of the state from setup is left as it is.
     */
    fun bindActivity(context: Activity) {
        activity = context
    }

    /**
     * 使用自有账号时的开始游戏确认
     */
    fun showOwnAccountDialog(msg: String, serverInfo: ServerConnectionRes, isFree: String, isUseDuration: String) {
        // While waiting in the queue, the server is confirmed at once. Otherwise a non-cancelable
        // countdown dialog asks; the right button repeats the last requestServerInfo, now carrying
        // is_use_own_account "1" because handleServerInfo has set it. The left button does
        // nothing, and a timeout shows a message.
        if (isWaitingForQueue) {
            ConnectEventReporter.reportConnectQueueAction(true)
            startServer("" + serverInfo.server_info!!.ser_id, isFree, isUseDuration)
            return
        }
        val dialog = HintDialog(activity)
        dialog.setButtonTexts(
            ResourceUtils.getString(R.string.cancel),
            ResourceUtils.getString(R.string.service_start_game)
        )
        dialog.setContentText(msg)
        dialog.setCancelable(false)
        dialog.enableCountdown(true)
        dialog.setButtonClickListener { which ->
            if (which != HintDialog.BTN_RIGHT) {
                if (which == HintDialog.RESULT_TIMEOUT) {
                    OneButtonDialog.showMessage(activity, ResourceUtils.getString(R.string.wait_user_notClick_timeout))
                }
            } else {
                requestServerInfo(lastCid, lastTimeSlotIn, lastRentAccount, isUseDuration, isFree)
            }
        }
        dialog.show()
    }

    /**
     * 初始化连接参数及账号助手配置
     */
    fun setup(
        context: Activity,
        productCode: String?,
        serviceInfo: ServiceInfo?,
        callback: ConnectionCallback?
    ): ServerConnectionManager {
        // Disposing the old container also ends the previous account-event subscription, so
        // re-running setup does not stack subscriptions. Each call registers this manager as
        // current and replaces the shared loading dialog, while connectApi is created only once.
        if (disposables != null) {
            disposables!!.dispose()
        }
        GSLog.info("init productCode = $productCode")
        globalLoadingDialog = LoadingDialog(context)
        current = this
        activity = context
        this.productCode = productCode
        this.serviceInfo = serviceInfo
        this.queueCallback = callback
        disposables = CompositeDisposable()
        yunApi = ApiHolder.yunApi
        baseApi = ApiHolder.baseApi
        if (connectApi == null) {
            connectApi = ConnectApi()
        }
        // The prompt's loading dialog is created lazily on the first show and dismissed on hide
        // only while it is showing.
        promptView = object : BasePromptView() {
            override fun hidePromptDialog() {
                super.hidePromptDialog()
                if (this@ServerConnectionManager.loadingDialog!!.isShowing) {
                    this@ServerConnectionManager.loadingDialog!!.dismiss()
                }
            }

            override fun showPromptDialog(text: String?) {
                super.showPromptDialog(text)
                if (this@ServerConnectionManager.loadingDialog == null) {
                    this@ServerConnectionManager.loadingDialog = LoadingDialog(this@ServerConnectionManager.activity)
                }
                this@ServerConnectionManager.loadingDialog!!.showWithMessage(text)
            }
        }
        if (serviceInfo != null) {
            // The account-event listener and all the game-account syncing below run only when
            // service info is given.
            registerAccountEvent()
            // Reset to 0 here and set to the game's gcode later only for status "3".
            AppPrefs.putPrefApp("current_game_code", 0)
            if (serviceInfo.extra_configure != null) {
                val extraConfigure = serviceInfo.extra_configure
                if (!TextUtils.isEmpty(extraConfigure.server_background_pic)) {
                    GameAccountStore.setDeskBg(this.productCode, serviceInfo.extra_configure.server_background_pic)
                } else {
                    GameAccountStore.clearDeskBg(activity, this.productCode)
                }
            } else {
                GameAccountStore.clearDeskBg(activity, this.productCode)
            }
            officeHelperStatus = serviceInfo.office_helper_status
            // Status "1" starts without the rental account.
            if ("1" == officeHelperStatus) {
                updateRentAccount(false)
            }
            val isAccountHelper = serviceInfo.is_account_helper
            GameAccountStore.setSteamDeck(serviceInfo.productcode, serviceInfo.is_steam_deck)
            val gameList = serviceInfo.gameList
            // Only the first entry of gameList is used as the product's configured game.
            if (!ListUtils.isEmpty(gameList)) {
                val gameLabel = gameList[0]
                // An empty g_mark becomes -1. A non-numeric value would make Integer.valueOf throw
                // NumberFormatException.
                val gMark: Int = if (TextUtils.isEmpty(gameLabel.g_mark)) -1 else Integer.valueOf(gameLabel.g_mark)
                val info = GameAccountInfo(
                    gMark, gameLabel.s_mark, gameLabel.g_name, gameLabel.g_path, gameLabel.g_path_pre,
                    gameLabel.g_window_title, gameLabel.g_window_class, gameLabel.process_name, gameLabel.version,
                    gameLabel.key_id, true, gameLabel.force_pointer_mode, gameLabel.start_mode, gameLabel.is_archive,
                    gameLabel.app_key
                )
                GameAccountStore.setAccountAssistantInfo(this.productCode, info)
                GameAccountStore.putConfigGame(this.productCode, info)
                // Start mode 8 from the server only fills an unset mode (-1); any other mode
                // always overwrites. Example: stored 3 and server 8 keeps 3, while stored 3 and
                // server 5 becomes 5.
                if (gameLabel.start_mode != 8 || GameAccountStore.getStartMode(this.productCode) == -1) {
                    GameAccountStore.setStartMode(productCode, gameLabel.start_mode)
                }
                GameAccountStore.setSteamArgs(productCode, gameLabel.steam_startup_param, gameLabel.steam_game_param)
                GameAccountStore.setGameTouchMode(productCode, gameLabel.touch_mode)
                GameAccountStore.setGameArchiveId(productCode, gameLabel.archive_id)
                GameAccountStore.setSensorConfig(
                    activity, this.productCode,
                    SensorConfigBean(
                        gameLabel.is_somatosensory, gameLabel.is_somatosensory_model,
                        gameLabel.somatosensory_key_model, gameLabel.key_model_left, gameLabel.key_model_right
                    )
                )
                // Status "2" forces the rental account and stores the official game as the
                // selection.
                if ("2" == officeHelperStatus) {
                    updateRentAccount(true)
                    GameAccountStore.putSelectedGameService(activity, productCode, info)
                } else {
                    GameAccountStore.putConfigGame(productCode, info)
                    val savedInfo = GameAccountStore.getSelectedGameService(activity, productCode)
                    // Status "3": without a saved selection the rental account is switched on;
                    // with one, the persisted per-product flag is restored.
                    if ("3" == officeHelperStatus) {
                        if (savedInfo == null) {
                            updateRentAccount(true)
                        } else {
                            isRentAccount = AppPrefs.getPref("key_rental_number" + productCode, false)
                        }
                        AppPrefs.putPrefApp("current_game_code", info.gcode)
                        // Because && binds before ||, the selection is replaced when none is
                        // saved, or when the saved one is neither start mode 12 nor the same
                        // gcode. Example: saved mode 3 with gcode 7 and server gcode 9 is
                        // replaced; saved mode 12 is kept.
                        if (savedInfo == null || savedInfo.startmode != 12 && savedInfo.gcode != info.gcode) {
                            GameAccountStore.putSelectedGameService(activity, this.productCode, info)
                        }
                    }
                }
            } else {
                // No games: every per-product setting is reset to its default, and the configured
                // game is removed.
                updateRentAccount(false)
                GameAccountStore.setSteamArgs(productCode, null, null)
                GameAccountStore.setGameTouchMode(productCode, 1)
                GameAccountStore.setGameArchiveId(productCode, null)
                GameAccountStore.setStartMode(productCode, -1)
                GameAccountStore.removeConfigGame(this.productCode)
                GameAccountStore.setSensorConfig(activity as Context?, this.productCode, null)
            }
            // Status "1" with is_account_helper "0" drops any selection. With another helper
            // value, only an official selection is dropped.
            if (TextUtils.equals("0", isAccountHelper) && TextUtils.equals("1", officeHelperStatus)) {
                GameAccountStore.removeSelectedGameService(activity, this.productCode)
            } else if (TextUtils.equals("1", officeHelperStatus)) {
                val info = GameAccountStore.getSelectedGameService(activity, productCode)
                if (info != null && info.isOffical) {
                    GameAccountStore.removeSelectedGameService(activity, productCode)
                }
            }
        }
        return this
    }

    /**
     * 提交测速选中的机房
     */
    fun submitSpeedSet(isAuto: Boolean) {
        // Submits the delays gathered by SpeedListObservables. An empty list closes the speed
        // dialog (if it is showing and the activity is not finishing) and stops. Auto mode (from
        // selectIdc) calls startConnect on success. Manual mode shows the first result title in
        // the dialog, whose dismissal then connects.
        val list = SpeedListObservables.getIdcDataList()
        if (ListUtils.isEmpty(list)) {
            val dialog = speedTestDialog
            if (dialog != null) {
                if (dialog.isShowing) {
                    if (!activity!!.isFinishing) {
                        speedTestDialog!!.dismiss()
                    }
                }
            }
            return
        }
        val map = HashMap<String, String>(3)
        map["is_auto"] = if (isAuto) "1" else "0"
        map["idc_data"] = GsonHelper.getGson().toJson(list)
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.speedSet(map), object : CommonSubscriber<ResponseResult<SpeedSetRes>>() {
            override fun onNext(t: ResponseResult<SpeedSetRes>) {
                if (!t.isFailed && t.data != null) {
                    if (t.data!!.list != null) {
                        if (!isAuto) {
                            val resultList = t.data!!.list
                            // A manual result without a title is treated as a failed selection and
                            // toasted.
                            if (!TextUtils.isEmpty(resultList!![0].title)) {
                                speedTestDialog!!.showResult(t.data!!.list!![0].title)
                                return
                            }
                            ToastUtil.getInstance().show(ResourceUtils.getString(R.string.test_server_select_error))
                            return
                        }
                        startConnect()
                        return
                    }
                }
                ToastUtil.getInstance().show(ResourceUtils.getString(R.string.test_server_select_error))
            }
        }, true)
    }

    fun showReleaseDialog(cid: String?, msg: String?) {
        // Shown for op_type 4. The right button turns auto-start off, releases the machine, queues
        // again through releaseAndRestart and hides the floating queue.
        val dialog = HintDialog(activity)
        dialog.setButtonTexts(ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.ok))
        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
        dialog.setContentText(msg)
        dialog.setButtonClickListener { which ->
            if (which == HintDialog.BTN_RIGHT) {
                QueueStatus.setAutoStart(false)
                releaseAndRestart(cid)
                QueueFloatingManager.getInstance().dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Reorders the arguments, because confirmServer takes isUseDuration before isFree.
     */
    private fun startServer(serId: String, isFree: String, isUseDuration: String) {
        confirmServer(serId, isUseDuration, isFree)
    }

    /**
     * Reset: releases the machine and queues again, with or without the rental account.
     */
    fun confirmRelease(cid: String?, rentAccount: Boolean) {
        // The rent flag is set first because releaseAndRestart re-queues with isRentAccount.
        isRentAccount = rentAccount
        releaseAndRestart(cid)
    }

    /**
     * 释放电脑后重新开始排队
     */
    fun releaseAndRestart(cid: String?) {
        // A null cid returns without a request, prompt or toast.
        if (cid == null) {
            return
        }
        val map = HashMap<String, String>(2)
        map["c_id"] = cid
        map["params"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.logoutService(map), object : CommonSubscriber<ResponseResult<LogoutServiceRes>>() {
            override fun handHttpExceptionResponse(e: ApiException2?) {
                super.handHttpExceptionResponse(e)
                if (e != null) {
                    val code = e.code
                    // Code 100005 is toasted, and code 100035 fetches fresh connection info, which
                    // queues again with the new c_id. Other codes get only the base handling.
                    if (code != 100005) {
                        if (code == 100035) {
                            refreshConnectInfo()
                        }
                    } else {
                        ToastUtil.getInstance().show(e.message)
                    }
                }
            }

            // Success tells the host it is waiting and re-runs startQueue with the current flags,
            // turning queue assist off.
            override fun onNext(t: ResponseResult<LogoutServiceRes>) {
                if (!t.isFailed && t.data != null) {
                    ToastUtil.getInstance().show(ResourceUtils.getString(R.string.release_computer_succ))
                    queueCallback!!.onQueueChanged(true, false)
                    startQueue(isRentAccount, isTimeSlotIn, false)
                }
            }
        }, true)
    }

    /**
     * Asks, without a loading prompt, whether a speed test is due. When is_speed is true, delays
     * are measured and reported in the background.
     */
    fun checkTestSpeed() {
        request(ApiHolder.bcApi.checkTestSpeed(), object : CommonSubscriber<ResponseResult<CheckTestSpeed>>() {
            override fun handHttpExceptionResponse(e: ApiException2?) {
                super.handHttpExceptionResponse(e)
                if (e != null) {
                    ToastUtil.getInstance().show(e.message)
                }
            }

            override fun onNext(t: ResponseResult<CheckTestSpeed>) {
                if (!t.isFailed && t.data != null) {
                    if (t.data!!.is_speed) {
                        checkSpeedSilently()
                    }
                }
            }
        }, false)
    }

    /**
     * Lets callers clear the flag set by the three-argument startQueue.
     */
    fun markWaitingForQueue(waiting: Boolean) {
        isWaitingForQueue = waiting
    }

    /**
     * 服务器就绪后的开始游戏确认
     */
    fun showStartGameDialog(msg: String, serverInfo: ServerConnectionRes, isFree: String, isUseDuration: String) {
        // Differs from showOwnAccountDialog in its buttons: the right button confirms the server
        // directly, and the left button releases the reserved server through releaseConnect. A
        // timeout only shows a message.
        if (isWaitingForQueue) {
            ConnectEventReporter.reportConnectQueueAction(true)
            startServer("" + serverInfo.server_info!!.ser_id, isFree, isUseDuration)
            return
        }
        val dialog = HintDialog(activity)
        dialog.setButtonTexts(
            ResourceUtils.getString(R.string.cancel),
            ResourceUtils.getString(R.string.service_start_game)
        )
        dialog.setContentText(msg)
        dialog.setCancelable(false)
        dialog.enableCountdown(true)
        dialog.setButtonClickListener { which ->
            if (which != HintDialog.BTN_LEFT) {
                if (which != HintDialog.BTN_RIGHT) {
                    if (which == HintDialog.RESULT_TIMEOUT) {
                        OneButtonDialog.showMessage(activity, ResourceUtils.getString(R.string.wait_user_notClick_timeout))
                    }
                } else {
                    ConnectEventReporter.reportConnectQueueAction(true)
                    startServer("" + serverInfo.server_info!!.ser_id, isFree, isUseDuration)
                }
            } else {
                releaseConnect("" + serverInfo.server_info!!.ser_id)
            }
        }
        dialog.show()
    }

    /**
     * Shows the floating queue from the reply. The index defaults to "", and queue_assist 1 means
     * assisted. The isFree argument is true unless is_free is exactly "1", so a missing queue_info
     * also gives true.
     */
    fun getQueueInfo(showLoading: Boolean) {
        request(
            ApiHolder.bcApi.queueInfo(PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<QueueInfoRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    promptView?.hidePromptDialog()
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<QueueInfoRes>) {
                    promptView?.hidePromptDialog()
                    val res = t.data
                    if (res != null) {
                        val index = res.queue_info?.index ?: ""
                        val queueAssist = (res.queue_info?.queue_assist ?: 0) == 1
                        showQueue(index, queueAssist, res.queue_info?.is_free != "1")
                    }
                }
            }, showLoading
        )
    }

    /**
     * Success marks the floating queue as canceled and at once calls startQueue again with the
     * current flags. With auto-start on, a failed cancel also queues again. "取消排队" is the loading
     * text shown meanwhile.
     */
    fun cancelQueue() {
        Logger.logTagged("排队信息", "cancelQueue")
        request(
            ApiHolder.bcApi.cancelQueue(ParamsPubReq(PartnerHelper.getEncodedPartnerInfo())),
            object : CommonSubscriber<ResponseResult<Any>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                    if (QueueStatus.isAutoStart()) {
                        startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
                    }
                    promptView?.hidePromptDialog()
                }

                override fun onNext(t: ResponseResult<Any>) {
                    QueueFloatingManager.getInstance().setCanceled(true)
                    startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
                    promptView?.hidePromptDialog()
                }
            }, true, "取消排队"
        )
    }

    /**
     * Measures the delays without a dialog. Only status 3 with a non-empty list is reported, as
     * idc_id mapped to delay. Example: ids 11 and 12 at 40 and 75 ms give {"11":"40","12":"75"},
     * which goes to submitIdcDelay.
     */
    private fun testSpeedSilently(res: SpeedListRes) {
        val selector = IdcSelector()
        selector.prepareTestNetwork(res, false)
        selector.setTestListener(object : IdcSelector.OnTestStateListener {
            override fun onStateChanged(
                status: Int,
                progress: Int,
                response: SpeedListRes.IdcListResponse?,
                list: ArrayList<SpeedListRes.IdcListResponse>?
            ) {
                GSLog.info("-onTestNetworkResult--> status = $status ,progress = $progress")
                if (status == 3 && list != null && list.size > 0) {
                    val map: MutableMap<String, String> = HashMap()
                    for (item in list) {
                        map[item.idc_id.toString()] = item.delay.toString()
                    }
                    submitIdcDelay(map)
                }
            }
        })
    }

    /**
     * Shorthand that never shows the loading prompt.
     */
    private fun <T> request(observable: Observable<Response<T>>, subscriber: CommonSubscriber<ResponseResult<T>>) {
        request(observable, subscriber, false)
    }

    /**
     * The rent flag is always replaced here, because keepRentAccount is false. The waiting flag is
     * set after the four-argument call returns, and it makes later start-game dialogs confirm
     * without asking.
     */
    fun startQueue(isRentAccount: Boolean, isTimeSlotIn: Boolean, isQueueAssist: Boolean) {
        startQueue(isRentAccount, isTimeSlotIn, isQueueAssist, false)
        markWaitingForQueue(true)
    }

    /**
     * 实名认证检查后进入连接流程
     */
    fun startQueue(isRentAccount: Boolean, isTimeSlotIn: Boolean, isQueueAssist: Boolean, keepRentAccount: Boolean) {
        // keepRentAccount true leaves the current rental choice alone. The auth check either stops
        // at a limit dialog or continues. To continue, checkServerInit runs when the user info is
        // already refreshed; otherwise refreshUserInfo runs first and continues on code 2.
        if (!keepRentAccount) {
            this.isRentAccount = isRentAccount
        }
        this.isTimeSlotIn = isTimeSlotIn
        this.isQueueAssist = isQueueAssist
        MinorsAuthChecker.checkAuth(1, object : MinorsAuthChecker.AuthCallback {
            override fun onAuthResult(
                limited: Boolean,
                needRealName: Boolean,
                canContinue: Boolean,
                message: String?,
                extra: Boolean
            ) {
                // A limit that needs real-name verification shows that dialog and stops the flow.
                if (limited && needRealName) {
                    val dialog = MinorsLimitDialog(activity)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.setType(0)
                    dialog.setCancelOptions(false, true)
                } else if (limited && canContinue) {
                    val dialog = MinorsLimitDialog(activity)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.showGetMoneyButton()
                    dialog.setType(0)
                    dialog.setCancelOptions(false, true)
                    dialog.setOnCloseListener {
                        if (SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)) {
                            TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""))
                        }
                        if (AppConstants.sUserInfoRefreshed) {
                            checkServerInit()
                        } else {
                            refreshUserInfo()
                        }
                    }
                } else if (limited) {
                    val dialog = MinorsLimitDialog(activity)
                    dialog.show()
                    dialog.setTitle("未成年人防沉迷保护说明")
                    dialog.setContent(message)
                    dialog.setType(1)
                    dialog.setCancelOptions(false, true)
                } else {
                    if (SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)) {
                        TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""))
                    }
                    if (AppConstants.sUserInfoRefreshed) {
                        checkServerInit()
                    } else {
                        refreshUserInfo()
                    }
                }
            }
        })
    }

    /**
     * The member button opens the recharge page and reports "2". Cancel branches on vipLevel and
     * serviceInfo.service_code. Example: level 9 with SHOPSERVICE9 opens the service page and
     * reports "1"; level 6 with SHOPSERVICE1 reports "0"; level 3 shows prompt tip "3".
     */
    private fun showVipDialog(vipLevel: Int, msg: String?) {
        val dialog = MemberDialog(activity)
        dialog.setTitle(msg)
        dialog.setListener(object : MemberDialog.OnMemberListener {
            override fun onMember() {
                WebViewActivity.startActivity(
                    activity, ResourceUtils.getString(R.string.charge),
                    WebViewActivity.getFinalUrl(ResourceUtils.getString(R.string.charge), "27", "40", AppConstants.RECHARGE_CHANNEL)
                )
                ConnectEventReporter.reportConnectNovip("2")
                HashMap<String, String>(1).put("trigger_number", "210")
            }

            override fun onCancel() {
                if (vipLevel >= queueThreshold && shopServiceLast == serviceInfo!!.service_code) {
                    if (activity != null) {
                        NewServiceInfoActivity.start(activity, productCodeSecond)
                    }
                    ConnectEventReporter.reportConnectNovip("1")
                } else if (vipLevel >= queueLimit) {
                    if (shopServiceFirst == serviceInfo!!.service_code) {
                        if (activity != null) {
                            NewServiceInfoActivity.start(activity, productCodeSecond)
                        }
                        ConnectEventReporter.reportConnectNovip("0")
                    } else {
                        showPromptTip(statusThree)
                        ConnectEventReporter.reportConnectNovip("3")
                    }
                } else {
                    showPromptTip(statusThree)
                    ConnectEventReporter.reportConnectNovip("3")
                }
                HashMap<String, String>(1).put("trigger_number", "4")
            }
        })
        dialog.show()
    }

    /**
     * 显示测速弹窗并开始测速
     */
    fun showSpeedTest(res: SpeedListRes) {
        // The dialog cannot be canceled. Its dismissal continues with startConnect, while its
        // button ends the connect, detaches the listener and stops pinging. Status 1 resets the
        // progress, 2 updates it, 3 finishes and submits the manual choice, and 4 toasts a network
        // error.
        val selector = IdcSelector()
        selector.prepareTestNetwork(res, false)
        val dialog = LoadingDialog2(activity)
        dialog.setCancelable(false)
        dialog.setListener(object : LoadingDialog2.LoadingDialogListener {
            override fun onDismissed() {
                startConnect()
            }

            override fun oneBtnClicked() {
                onConnectFailed()
                selector.setTestListener(null)
                selector.cancelPing()
            }
        })
        dialog.show()
        // Stored before the listener is attached, because the listener reads it through the field
        // with !!.
        speedTestDialog = dialog
        selector.setTestListener(object : IdcSelector.OnTestStateListener {
            override fun onStateChanged(
                status: Int,
                progress: Int,
                response: SpeedListRes.IdcListResponse?,
                list: ArrayList<SpeedListRes.IdcListResponse>?
            ) {
                GSLog.info("-onTestNetworkResult--> status = $status ,progress = $progress")
                if (status != 1) {
                    if (status != 2) {
                        if (status != 3) {
                            if (status == 4) {
                                ToastUtil.getInstance().show(ResourceUtils.getString(R.string.net_err))
                            }
                        } else {
                            speedTestDialog!!.finishTest()
                            submitSpeedSet(false)
                        }
                    } else {
                        speedTestDialog!!.setProgress(progress)
                    }
                } else {
                    speedTestDialog!!.setProgress(0)
                }
            }
        })
    }

    /**
     * 根据连接信息的操作类型分发处理
     */
    fun handleConnectInfo(opType: Int, timeIntervalMode: String?, res: ResponseResult<ServerConnectionRes>) {
        // op_type 1 already has a machine and goes to the auth check and launch; 2 checks the play
        // time; 3 offers to cancel the queue; 4 stores the c_id and offers a release; 5 offers the
        // service page. Any other value does nothing.
        if (opType != 1) {
            if (opType != 2) {
                if (opType != 3) {
                    if (opType != 4) {
                        if (opType == 5) {
                            showServiceInfoDialog(res.data!!.msg, res.data!!.product_code)
                        }
                    } else {
                        val cid = "" + res.data!!.c_id
                        connectionId = cid
                        showReleaseDialog(cid, res.data!!.msg)
                    }
                } else {
                    showCancelQueueDialog(res.data!!.msg)
                }
            } else {
                checkDuration(timeIntervalMode)
            }
        } else {
            val currentActivity = activity
            if (currentActivity != null) {
                // Passes useGameAccount, showGuide and fromConfirm all false, and needs a bound
                // activity.
                checkAndStart(currentActivity, res, false, false, false, isReleaseMode)
            }
        }
    }

    /**
     * Confirms a trial server with this product, connection and rental choice. productCode and
     * connectionId are dereferenced with !!. A valid reply with an activity bound goes to
     * startConnection with fromConfirm true.
     */
    fun confirmExperience(serId: String, hasCoupons: String) {
        val map = HashMap<String, String>(6)
        map["ser_id"] = serId
        map["product_code"] = productCode!!
        map["c_id"] = connectionId!!
        map["is_rent_account"] = if (isRentAccount) "1" else "0"
        map["has_coupons"] = hasCoupons
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        request(ApiHolder.bcApi.serverExperienceConfirm(map), object : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
            override fun onNext(t: ResponseResult<ServerConnectionRes>) {
                if (!t.isFailed && t.data != null && activity != null) {
                    startConnection(activity!!, t, true, isReleaseMode)
                }
            }
        })
    }

    fun requestServerInfo(cid: String, timeSlotIn: String, rentAccount: String, isUseDuration: String, isFree: String) {
        // The arguments are recorded before the request so that showOwnAccountDialog can repeat it
        // exactly. ab_mark is "1" for A/B group "a" and "2" otherwise. ServerConnectionObserver
        // receives (isFree, isUseDuration) and hands them back to handleServerInfo in that order.
        lastCid = cid
        lastTimeSlotIn = timeSlotIn
        lastRentAccount = rentAccount
        val map = HashMap<String, String>(8)
        map["c_id"] = cid
        val code: String = if (TextUtils.isEmpty(productCode)) {
            ""
        } else {
            productCode!!
        }
        map["product_code"] = code
        map["time_slot_in"] = timeSlotIn
        map["is_rent_account"] = rentAccount
        map["is_use_duration"] = isUseDuration
        map["is_free"] = isFree
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        map["ab_mark"] = if ("a" == AppSettings.AbTestGroup.groupCode()) "1" else "2"
        map["version_code"] = AppInfo.getVersionCode().toString()
        map["is_use_own_account"] = useOwnAccount
        request(ApiHolder.bcApi.serverInfo(map), ServerConnectionObserver(isFree, isUseDuration), true)
    }

    fun showRentConfirmDialog(msg: String?, callback: ActionCallback) {
        // Whichever button is pressed, the rental account is dropped and a type 3
        // AccountChangeEvent is posted for this product, which registerAccountEvent handles. Only
        // the right button then runs the callback.
        val dialog = HintDialog(activity)
        dialog.setTitleVisible(false)
        dialog.setContentText(msg)
        dialog.setButtonTexts(ResourceUtils.getString(R.string.dlg_no), ResourceUtils.getString(R.string.dlg_yes))
        dialog.setButtonClickListener { which ->
            isRentAccount = false
            GSLog.info("account isrent1 = $isRentAccount")
            RxBus.getInstance().post(AccountChangeEvent(null, 3, productCode))
            if (which == HintDialog.BTN_RIGHT) {
                callback.callback()
            }
        }
        dialog.show()
    }

    /**
     * 根据服务器信息的操作类型继续连接
     */
    fun handleServerInfo(msg: String, res: ServerConnectionRes?, isFree: String, isUseDuration: String) {
        // op_type 1 with auto-start on shows the shared loading dialog, confirms the server and
        // clears the floating queue. Without auto-start it asks first. op_type 2 reopens the queue
        // info, and 5 asks about the own account. A null reply or any other type does nothing.
        if (res != null && res.op_type == 1) {
            useOwnAccount = "0"
            if (QueueStatus.isAutoStart()) {
                val dialog = globalLoadingDialog
                if (dialog != null && !dialog.isShowing) {
                    globalLoadingDialog?.show()
                }
                startServer("" + res.server_info?.ser_id, isFree, isUseDuration)
                QueueFloatingManager.getInstance().clearQueue()
                QueueFloatingManager.getInstance().dismiss()
            } else {
                showStartGameDialog(msg, res, isFree, isUseDuration)
            }
        } else if (res != null && res.op_type == 2) {
            useOwnAccount = "0"
            getQueueInfo(true)
        } else if (res != null && res.op_type == 5) {
            useOwnAccount = "1"
            showOwnAccountDialog(msg, res, isFree, isUseDuration)
        }
    }

    /**
     * Success tells the host (false, false), stamps productCode, and copies connectionId and msg
     * into the data before startConnection reads them. op_type 5 switches useOwnAccount to "1" and
     * sends the same confirm again, now marked as using the own account.
     */
    fun confirmServer(serId: String, isUseDuration: String, isFree: String) {
        val map = HashMap<String, String>(8)
        map["time_slot_in"] = if (isTimeSlotIn) "1" else "0"
        map["ser_id"] = serId
        val code: String = if (TextUtils.isEmpty(productCode)) {
            ""
        } else {
            productCode!!
        }
        map["product_code"] = code
        map["c_id"] = if (!TextUtils.isEmpty(connectionId)) connectionId!! else ""
        map["is_rent_account"] = if (isRentAccount) "1" else "0"
        map["is_use_duration"] = isUseDuration
        map["is_free"] = isFree
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        map["ab_mark"] = if ("a" != AppSettings.AbTestGroup.groupCode()) "2" else "1"
        map["version_code"] = AppInfo.getVersionCode().toString()
        map["is_use_own_account"] = useOwnAccount
        request(ApiHolder.bcApi.serverConfirm(map), object : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
            override fun handHttpExceptionResponse(e: ApiException2?) {
                super.handHttpExceptionResponse(e)
                // Turning auto-start off here means the next op_type 1 server info shows the start
                // dialog instead of confirming silently.
                QueueStatus.setAutoStart(false)
                onConnectFailed()
                promptView?.hidePromptDialog()
                if (e != null) {
                    ToastUtil.getInstance().show(e.message)
                }
            }

            override fun onNext(t: ResponseResult<ServerConnectionRes>) {
                promptView?.hidePromptDialog()
                if (!t.isFailed && t.data != null) {
                    queueCallback?.onQueueChanged(false, false)
                    val serverInfo = t.data!!.server_info
                    serverInfo?.productCode = productCode
                    val res = t.data!!
                    val cid = connectionId
                    // Example: connectionId "4821" becomes 4821 and null stays null. A non-numeric
                    // string would make parseInt throw NumberFormatException.
                    res.c_id = if (cid != null) Integer.parseInt(cid) else null
                    t.data!!.msg = t.msg
                    if (t.data!!.op_type == 5) {
                        useOwnAccount = "1"
                        confirmServer(serId, isUseDuration, isFree)
                    } else if (activity != null) {
                        startConnection(activity!!, t, true, isReleaseMode)
                    }
                } else {
                    onConnectFailed()
                }
            }
        })
    }

    /**
     * Shows the floating queue at the given position, checks whether a background speed test is
     * due and starts listening for the queue-ready push. A missing serviceInfo is logged, and the
     * floating queue is shown regardless.
     */
    fun showQueue(index: String?, queueAssist: Boolean, isFree: Boolean) {
        if (serviceInfo != null) {
            QueueFloatingManager.getInstance().setServiceInfo(serviceInfo, isTimeSlotIn)
        } else {
            Logger.logTagged("排队信息", "mServiceInfo = null")
        }
        QueueFloatingManager.getInstance().show(index, queueAssist, isFree)
        checkTestSpeed()
        listenQueueReady()
    }

    /**
     * While queued: a queue-ready push (CloudPcWebsocketHandleStub) goes on with the connect, as the
     * queue's own start does (the server is then confirmed without asking).
     */
    private fun listenQueueReady() {
        // Without a WebSocket stub nothing is registered. The observer removes itself before
        // restarting, so one push triggers one restart. The three-argument startQueue also marks
        // the manager as waiting.
        val stub = WebSocketClientWrapper.getInstance().webSocketHandleStub ?: return
        stub.addObserver(QUEUE_OBSERVER_TAG, object : BackgroundDataObserver {
            override fun preRefresh(code: Int) {}

            override fun refresh(mode: Int, data: HashMap<String, Any>) {
                if (data.containsKey(CloudPcWebsocketHandleStub.TYPE_WAIT_SUCCESS)
                    || data.containsKey(CloudPcWebsocketHandleStub.TYPE_SERVER_READY_FOR_USE_TIME)
                    || data.containsKey(CloudPcWebsocketHandleStub.TYPE_AUTOMATIC_QUEUE_SUCCESS)
                ) {
                    stub.removeObserver(QUEUE_OBSERVER_TAG)
                    startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
                }
            }
        }, AbstractWebSocketHandleStub.MODE_MESSAGE)
    }

    /**
     * 测速选择机房
     */
    fun selectIdc() {
        // Status 2 shows the testing prompt, and 3 submits the automatic choice, whose success
        // connects. Status 4 hides the prompt and offers a retest that first clears the cached IP
        // list and usable data-centre list.
        val observable = SpeedListObservables.testIdc()
        subscribe(observable!!, object : CommonSubscriber<Int>() {
            fun handleStatus(status: Int) {
                if (status == 3) {
                    submitSpeedSet(true)
                } else if (status == 2) {
                    promptView?.showPromptDialog(ResourceUtils.getString(R.string.testing_selectIdc))
                } else if (status == 4) {
                    promptView?.hidePromptDialog()
                    DialogUtil.showHintDialogWithCancel(
                        activity, ResourceUtils.getString(R.string.netQuestion_needTestNet),
                        ResourceUtils.getString(R.string.retest_netDelay), ActionCallback {
                            AppCache.removeCache("UserIpList_Key")
                            AppCache.removeCache("UsableIdc_Key")
                            selectIdc()
                        })
                }
            }

            override fun onNext(t: Int) {
                handleStatus(t)
            }
        }, true)
    }

    /**
     * 修复服务连接
     */
    fun repairService(cid: String, isManual: Boolean) {
        // Shows a non-cancelable loading dialog and asks the base API to repair the connection for
        // cid. An error dismisses it and offers a machine restart. Success offers to use the
        // machine: accepting stores the repair time and queues again with queue assist off.
        val useFixedIp = SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)
        val empty = ""
        if (useFixedIp) {
            TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""))
        }
        val map = HashMap<String, String>(2)
        map["c_id"] = if (!TextUtils.isEmpty(cid)) cid else empty
        map["param_pub"] = PartnerHelper.getEncodedPartnerInfo()
        val dialog = LoadingDialog(activity)
        dialog.setCancelable(false)
        dialog.showWithMessage(ResourceUtils.getString(R.string.tip_fixinging))
        val observable = baseApi!!.doRepairServiceConnect(RequestParamsBuilder.create("cid", cid).build())
        request(observable, object : CommonSubscriber<ResponseResult<Any>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                dialog.dismiss()
                showFixErrorDialog(cid)
            }

            override fun onNext(t: ResponseResult<Any>) {
                dialog.dismiss()
                DialogUtil.showHintDialogWithCancel(
                    activity, ResourceUtils.getString(R.string.tip_fix_service_finish),
                    ResourceUtils.getString(R.string.use), ActionCallback {
                        SPController.getInstance()
                            .setStringValue("key_last_fixed_service_time", System.currentTimeMillis().toString())
                        startQueue(isRentAccount, isTimeSlotIn, false)
                    })
            }
        })
    }

    /**
     * 检查游戏时长
     */
    fun checkDuration(timeIntervalMode: String?) {
        // A non-empty time-slot mode skips the play-time check and asks for server info with no
        // duration at once. Otherwise the duration check, sent with the A/B mark, decides the next
        // step in handleDurationCheck.
        if (!TextUtils.isEmpty(timeIntervalMode)) {
            requestServerInfoWithoutDuration(timeIntervalMode)
            return
        }
        request(
            ApiHolder.bcApi.durationCheck(productCode, if ("a" == AppSettings.AbTestGroup.groupCode()) "1" else "2"),
            object : CommonSubscriber<ResponseResult<DurationCheckRes>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    onConnectFailed()
                    promptView?.hidePromptDialog()
                    if (e != null) {
                        ToastUtil.getInstance().show(e.message)
                    }
                }

                override fun onNext(t: ResponseResult<DurationCheckRes>) {
                    promptView?.hidePromptDialog()
                    if (t.data != null) {
                        handleDurationCheck(t.data, t.msg, timeIntervalMode)
                    }
                }
            }, true
        )
    }

    /**
     * op_type 1 asks for server info without duration, and 3 shows the not-enough dialog. op_type
     * 2 enters release mode: with auto-start, is_use_duration follows pay_duration and is_free is
     * "0"; without it, is_use_duration is "1" and is_free follows free_duration. Example: pay 0
     * and free 120 give "0","0" auto but "1","1" manual.
     */
    fun handleDurationCheck(res: DurationCheckRes?, hint: String, timeIntervalMode: String?) {
        if (res != null) {
            if (res.op_type == 1) {
                requestServerInfoWithoutDuration(timeIntervalMode)
            } else if (res.op_type == 2) {
                isReleaseMode = true
                if (QueueStatus.isAutoStart()) {
                    requestServerInfo(
                        connectionId!!,
                        if (TextUtils.isEmpty(timeIntervalMode)) "0" else "1",
                        if (isRentAccount) "1" else "0",
                        if (res.pay_duration > 0) "1" else "0",
                        "0"
                    )
                } else {
                    requestServerInfo(
                        connectionId!!,
                        if (TextUtils.isEmpty(timeIntervalMode)) "0" else "1",
                        if (isRentAccount) "1" else "0",
                        "1",
                        if (res.free_duration > 0) "1" else "0"
                    )
                }
            } else if (res.op_type == 3) {
                showDurationNotEnough(hint)
            }
        }
    }

    /**
     * Sends the delay map as a JSON string under "list", without a prompt, and ignores the reply.
     */
    private fun submitIdcDelay(map: Map<String, String>) {
        val params = RequestParamsBuilder.create()
            .put("list", JsonUtil.toJson(map)).build()
        request(ApiHolder.bcApi.submitIdcDelay(params), object : CommonSubscriber<ResponseResult<Any>>() {
            override fun onNext(t: ResponseResult<Any>) {
            }
        }, false)
    }

    /**
     * For plain streams that are not wrapped in Response; no loading prompt.
     */
    private fun <T> subscribe(observable: Observable<T>, subscriber: CommonSubscriber<T>) {
        subscribe(observable, subscriber, false)
    }

    /**
     * prepareSubscriber runs before the null check, so the prompt can be shown even when no
     * subscription is made.
     */
    private fun <T> subscribe(observable: Observable<T>, subscriber: CommonSubscriber<T>, showLoading: Boolean) {
        prepareSubscriber(showLoading, subscriber)
        val composite = disposables ?: return
        composite.add(observable.compose(RxUtils.applyIoMain()).subscribeWith(subscriber))
    }

    /**
     * Every request runs on the I/O scheduler with results on the main thread.
     * RxUtils.handleResponse adapts the Response<T> stream for a subscriber typed
     * ResponseResult<T>, and the subscription is tied to disposables.
     */
    private fun <T> request(
        observable: Observable<Response<T>>,
        subscriber: CommonSubscriber<ResponseResult<T>>,
        showLoading: Boolean,
        loadingText: String = ""
    ) {
        prepareSubscriber(showLoading, subscriber, loadingText)
        val composite = disposables ?: return
        composite.add(
            observable.compose(RxUtils.applyIoMain()).compose(RxUtils.handleResponse(subscriber)).subscribeWith(subscriber)
        )
    }

    /**
     * Shorthand without the loading prompt.
     */
    private fun <T> requestEncrypted(
        observable: Observable<BaseEncryptData>,
        subscriber: CommonSubscriber<ResponseResult<T>>,
        secretKey: String
    ) {
        requestEncrypted(observable, subscriber, secretKey, false)
    }

    /**
     * The encrypted stream is decrypted with the key name before the subscriber sees a
     * ResponseResult.
     */
    private fun <T> requestEncrypted(
        observable: Observable<BaseEncryptData>,
        subscriber: CommonSubscriber<ResponseResult<T>>,
        secretKey: String,
        showLoading: Boolean
    ) {
        prepareSubscriber(showLoading, subscriber)
        val composite = disposables ?: return
        composite.add(
            observable.compose(RxUtils.applyIoMain()).compose(RxUtils.decrypt(secretKey, subscriber))
                .subscribeWith(subscriber)
        )
    }

    /**
     * Optionally shows the prompt with loadingText, and always gives the subscriber the prompt
     * view, so its error handling can use it.
     */
    fun prepareSubscriber(showLoading: Boolean, commonSubscriber: CommonSubscriber<*>, loadingText: String? = "") {
        if (showLoading) {
            promptView?.showPromptDialog(loadingText)
        }
        commonSubscriber.setBaseView(promptView)
    }

    /**
     * Left keeps queueing and right confirms; the click handling is delegated to
     * QueueCancelDialogListener. A null context shows nothing.
     */
    fun showCancelQueueConfirm(context: Context?) {
        if (context != null) {
            val dialog = HintDialog(context)
            dialog.setTitle(ResourceUtils.getString(R.string.is_cancel_queue))
            dialog.setTitleVisible(true)
            dialog.setContentText(ResourceUtils.getString(R.string.cancel_queue_hint))
            dialog.setButtonTexts(
                ResourceUtils.getString(R.string.continue_queue),
                ResourceUtils.getString(R.string.ok)
            )
            dialog.setButtonClickListener(QueueCancelDialogListener(dialog, this, context))
            dialog.show()
        }
    }

    /**
     * true turns auto-start on before canceling, so cancelQueue queues again whether the cancel
     * succeeds or fails. false turns auto-start off and queues directly.
     */
    fun cancelOrRestartQueue(cancel: Boolean) {
        if (cancel) {
            QueueStatus.setAutoStart(true)
            cancelQueue()
        } else {
            QueueStatus.setAutoStart(false)
            startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
        }
    }

    fun onConnectFailed() {}

    /**
     * Observer that ignores the connection response.
     */
    class ServerConnectionSilentObserver : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
        override fun onNext(response: ResponseResult<ServerConnectionRes>) {
        }
    }

    /**
     * Observer that ignores the server switch response.
     */
    class ServerSwitchObserver : CommonSubscriber<ResponseResult<ServerSwitchRes>>() {
        override fun onNext(response: ResponseResult<ServerSwitchRes>) {
        }
    }

    /**
     * Observer that shows the server replace response message as a toast.
     */
    class ServerReplaceToastObserver : CommonSubscriber<ResponseResult<ServerReplaceRes>>() {
        override fun onNext(response: ResponseResult<ServerReplaceRes>) {
            ToastUtil.getInstance().show(response.msg)
        }
    }

    /**
     * Observer for server replace response; asks the user before confirming the replacement.
     */
    inner class ServerReplaceObserver(private val replaceId: String) : CommonSubscriber<ResponseResult<ServerReplaceRes>>() {
        /**
         * Shows the replace message; confirming passes the id through ServerReplaceConfirmCallback
         * to confirmReplaceServer.
         */
        override fun onNext(response: ResponseResult<ServerReplaceRes>) {
            DialogUtil.showHintDialog(
                activity,
                response.msg,
                ServerReplaceConfirmCallback(replaceId)
            )
        }

        inner class ServerReplaceConfirmCallback(private val id: String) :
            ActionCallback {
            override fun callback() {
                confirmReplaceServer(id)
            }
        }

        /**
         * Adds a toast of the error message to the base handling.
         */
        override fun handHttpExceptionResponse(exception: ApiException2?) {
            super.handHttpExceptionResponse(exception)
            if (exception != null) {
                ToastUtil.getInstance().show(exception.message)
            }
        }
    }

    /**
     * Observer for overtime card use response.
     */
    inner class OvertimeCardObserver(private val connectionId: String) : CommonSubscriber<ResponseResult<Any>>() {
        /**
         * Marks the hint as shown and adds 30 minutes to the service's available time. Example:
         * available_time "90" gives 120 in the hint.
         */
        override fun onNext(response: ResponseResult<Any>) {
            overtimeShown = true
            val minutes = ParseUtils2.parseIntOrZero(serviceInfo!!.available_time) + 30
            val text = ResourceUtils.getFormattedString(R.string.overtime_card_use_hint, minutes)
            // Highlight the last four characters of the hint
            val spanText = SpanUtils.colorText(
                text,
                ResourceUtils.getColor(R.color.cl_FF9914),
                text.length - 4
            )
            val dialog = HintDialog(activity)
            dialog.setContentText(spanText)
            dialog.setButtonClickListener(OvertimeHintListener(connectionId))
            dialog.show()
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            onConnectFailed()
        }

        inner class OvertimeHintListener(private val id: String) : HintDialog.ButtonClickListener {
            /**
             * The right button makes the observer's id the current connectionId and reports "1";
             * any other button reports "2".
             */
            override fun onHintBtnClicked(buttonType: Int) {
                if (buttonType == HintDialog.BTN_RIGHT) {
                    this@ServerConnectionManager.connectionId = id
                    StatisticsReporter.reportPopUp("1")
                } else {
                    StatisticsReporter.reportPopUp("2")
                }
            }
        }
    }

    /**
     * Observer for server connection response.
     */
    inner class ServerConnectionObserver(private val productType: String?, private val testServiceId: String?) :
        CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
        /**
         * The prompt is hidden first. A reply with a value is passed to handleServerInfo with the
         * isFree and isUseDuration strings given to the constructor, and null strings are sent as
         * "".
         */
        override fun onNext(response: ResponseResult<ServerConnectionRes>) {
            promptView?.let {
                it.hidePromptDialog()
            }

            if (response.value != null) {
                handleServerInfo(response.msg, response.value, productType ?: "", testServiceId ?: "")
            }
        }

        override fun handHttpExceptionResponse(exception: ApiException2?) {
            super.handHttpExceptionResponse(exception)

            promptView?.let {
                it.hidePromptDialog()
            }

            onConnectFailed()
            if (exception != null) {
                // Every listed code returns after its own handling; only unlisted codes reach the
                // final toast. 100007 is dropped without any message.
                when (exception.code) {
                    102 -> ToastUtil.getInstance().show(exception.message)
                    100012,
                    100013,
                    100014,
                    100016 -> {
                        ToastUtil.getInstance().show(exception.message)
                    }

                    100007 -> return
                    // Offers the test-server page to members and quick login to others.
                    100010 -> {
                        DialogUtil.showHintDialog(
                            activity,
                            exception.message,
                            TestServerLoginCallback(exception)
                        )
                        return
                    }

                    // Reopens the queue info without a loading prompt.
                    100018 -> {
                        getQueueInfo(false)
                        return
                    }

                    100017 -> {
                        activity?.let { RechargeHelper.showRechargeHint(it) }
                        return
                    }

                    100019 -> {
                        DialogUtil.showRegisterHintDialog(activity as FragmentActivity?)
                        return
                    }

                    // Asks about dropping the rental account; confirming only clears connectionId
                    // through ErrorRetryCallback.
                    100022 -> {
                        showRentConfirmDialog(
                            exception.message,
                            ErrorRetryCallback(exception)
                        )
                        return
                    }

                    100028 -> {
                        OneButtonDialog.showWithButton(
                            activity,
                            exception.message,
                            ResourceUtils.getFormattedString(R.string.i_know, *arrayOf())
                        )
                        return
                    }

                    // The dialog changes with the login-hint flag: when it is set, a fixed balance
                    // text with continue-queue and recharge buttons; otherwise the server message
                    // with cancel and recharge. The listener is attached after show.
                    100020 -> {
                        ServiceHelper.getInstance().dismissLoadingDialog()
                        val dialog = HintDialog(activity)
                        if (AppUtils2.isLoginHintShown()) {
                            dialog.setRightButtonEnabled(true)
                            dialog.setTitle("余额不足")
                            dialog.setButtonTexts(
                                ResourceUtils.getFormattedString(
                                    R.string.continue_queue,
                                    *arrayOf()
                                ),
                                ResourceUtils.getFormattedString(R.string.to_recharge, *arrayOf())
                            )
                            dialog.setContentText("无法使用免排队特权，请前往充值？")
                        } else {
                            dialog.setRightButtonEnabled(false)
                            dialog.setButtonTexts(
                                ResourceUtils.getFormattedString(R.string.cancel, *arrayOf()),
                                ResourceUtils.getFormattedString(R.string.to_recharge, *arrayOf())
                            )
                            dialog.setContentText(exception.message)
                        }

                        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setButtonClickListener(RechargeHintListener(exception))

                        return
                    }

                    100300 -> {
                        exception.message?.let {
                            OneButtonDialog.showMessage(
                                activity,
                                it
                            )
                        }
                        return
                    }

                    // Both codes offer to cancel the queue with the server's message.
                    100003,
                    100037 -> {
                        exception.message?.let {
                            showCancelQueueDialog(it)
                        }
                        return
                    }

                    // Runs the manual speed test with its dialog.
                    100011 -> {
                        testSpeed()
                        return
                    }

                    // Start queueing on the left, change region on the right.
                    100048 -> {
                        val dialog = HintDialog(activity)
                        dialog.setRightButtonEnabled(false)
                        dialog.setButtonTexts("开始排队", "更换选区")
                        dialog.setContentText(exception.message)
                        dialog.setRightButtonColor(ResourceUtils.getColor(R.color.cl_3781FF))
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setButtonClickListener(QueueRechargeHintListener(exception))
                        return
                    }

                    // Starts a repair for the current connection, or "" when it is null.
                    100015 -> {
                        repairService(connectionId ?: "", false)
                        return
                    }

                    100035 -> {
                        DialogUtil.showHintDialog(
                            activity,
                            exception.message,
                            LoginRequiredCallback(exception)
                        )
                        return
                    }

                    // Shows a prompt whose confirm finishes the activity, but only when there is a
                    // message and an activity.
                    100026, 100027 -> {
                        val message = exception.message
                        if (message != null && activity != null) {
                            showPrompt(activity!!, message)
                        }
                        return
                    }

                    else -> {
                        if (exception.message != null) {
                            ToastUtil.getInstance().show(exception.message)
                        }
                    }
                }
            }
        }

        inner class RechargeHintListener(private val exception: ApiException2) : HintDialog.ButtonClickListener {
            /**
             * The right button finishes the activity and posts CountState(3), and with the login
             * hint shown it also sets "GO_RECHARGE". The left button clears that preference and
             * queues again only with the hint shown; in both cases it then clears the hint flag.
             */
            override fun onHintBtnClicked(buttonType: Int) {
                if (buttonType == HintDialog.BTN_RIGHT) {
                    if (AppUtils2.isLoginHintShown()) {
                        AppPrefs.putPrefApp("GO_RECHARGE", true)
                    }

                    activity?.finish()
                    EventBus.getDefault().post(CountState(3))
                } else if (buttonType == HintDialog.BTN_LEFT) {
                    if (AppUtils2.isLoginHintShown()) {
                        AppPrefs.putPrefApp("GO_RECHARGE", false)
                        startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
                    }

                    AppUtils2.setLoginHintShown(false)
                }
            }
        }

        inner class QueueRechargeHintListener(private val exception: ApiException2) : HintDialog.ButtonClickListener {
            /**
             * When the current activity is already the service page, ChangeAreaEvent is posted
             * instead of opening another page. The left button queues again with the current
             * flags.
             */
            override fun onHintBtnClicked(buttonType: Int) {
                if (buttonType == HintDialog.BTN_RIGHT) {
                    if (ActivityLifecycleManager.getInstance()
                            .currentActivity != null && ActivityLifecycleManager.getInstance().currentActivity is NewServiceInfoActivity
                    ) {
                        EventBus.getDefault().post(ChangeAreaEvent())
                        return
                    }

                    NewServiceInfoActivity.start(
                        activity,
                        productCode,
                        null, false, false, null, false, true
                    )

                } else if (buttonType == HintDialog.BTN_LEFT) {
                    startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
                }
            }
        }

        inner class ErrorRetryCallback(private val exception: ApiException2) :
            ActionCallback {
            /**
             * Clears connectionId, so later requests send an empty c_id.
             */
            override fun callback() {
                connectionId = ""
            }
        }

        inner class TestServerLoginCallback(private val exception: ApiException2) :
            ActionCallback {
            /**
             * Members open the test-server page; other users go to quick login with mode 1.
             */
            override fun callback() {
                if (LoginManager.getUserType() == "member") {
                    TestServerActivity.launch(activity)
                } else {
                    QuickLoginActivity.start5(activity, 1)
                }
            }
        }

        inner class LoginRequiredCallback(private val exception: ApiException2) :
            ActionCallback {
            /**
             * Same routing as TestServerLoginCallback: members go to the test-server page, others
             * to quick login.
             */
            override fun callback() {
                if (LoginManager.getUserType() == "member") {
                    TestServerActivity.launch(activity)
                } else {
                    QuickLoginActivity.start5(activity, 1)
                }
            }
        }
    }

    /**
     * Listener for the fix service result.
     */
    class FixServiceCallback(
        private val host: ServerConnectionManager,
        private val loadingDialog: LoadingDialog,
        private val isRentAccount: Boolean,
        private val message: String
    ) : FixServiceTask.OnFixServiceListener {
        /**
         * On success the loading dialog closes and accepting stores the repair time, then queues
         * again with the rent flag given to this callback and the host's time-slot flag. On
         * failure the message is shown.
         */
        override fun onFixServiceSuccess() {
            loadingDialog.dismiss()
            DialogUtil.showHintDialogWithCancel(
                host.activity,
                ResourceUtils.getFormattedString(R.string.tip_fix_service_finish, *arrayOf()),
                ResourceUtils.getFormattedString(R.string.use, *arrayOf()),
                object : ActionCallback {
                    override fun callback() {
                        SPController.getInstance()
                            .setStringValue("key_last_fixed_service_time", System.currentTimeMillis().toString())
                        host.startQueue(isRentAccount, host.isTimeSlotIn, false)
                    }
                }
            )
        }

        override fun onFixServiceFailed() {
            loadingDialog.dismiss()
            DialogUtil.showHintDialog(host.activity, message, ActionCallback { })
        }
    }

    /**
     * Observer for desktop log print response.
     */
    class DesktopLogPrintObserver : CommonSubscriber<ResponseResult<Any>>() {
        /**
         * Only logs a success line; no other handling.
         */
        override fun onNext(response: ResponseResult<Any>) {
            Logger.logValue("进入流桌面日志打印成功")
        }
    }

    /**
     * Holds process-wide state: the current manager, the shared loading dialog and one ConnectApi.
     * It also holds the stateless steps that finish a connection.
     */
    companion object {
        /**
         * Static nested class for real name check callback.
         */
        class RealNameCheckCallback(
            private val context: Context,
            private val response: ResponseResult<ServerConnectionRes>,
            private val flag1: Boolean,
            private val flag2: Boolean,
            private val flag3: Boolean,
            private val flag4: Boolean
        ) : MinorsAuthChecker.AuthCallback {
            /**
             * Same branching as the auth callback in startQueue, but continuing here means
             * launchGame with the four flags carried through. needAuth and isMinors sit in the
             * same positions as needRealName and canContinue there.
             */
            override fun onAuthResult(
                enabled: Boolean,
                needAuth: Boolean,
                isMinors: Boolean,
                message: String?,
                can0Time: Boolean
            ) {
                if (enabled && needAuth) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.setType(0)
                    dialog.setCancelOptions(false, true)
                } else if (enabled && isMinors) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.showGetMoneyButton()
                    dialog.setType(0)
                    dialog.setCancelOptions(false, true)
                    dialog.setOnCloseListener(object : MinorsLimitDialog.MinorsLimitCloseListener {
                        override fun onConfirm() {
                            launchGame(context, response, flag1, flag2, flag3, flag4)
                        }
                    })
                } else if (enabled) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("未成年人防沉迷保护说明")
                    dialog.setContent(message)
                    dialog.setType(1)
                    dialog.setCancelOptions(false, true)
                } else {
                    launchGame(context, response, flag1, flag2, flag3, flag4)
                }
            }
        }

        /**
         * Static nested class for teenage hint confirm listener.
         */
        class TeenagePromptClickListener(
            private val context: Context
        ) : PromptDialog.OnPromptClickListener {
            /**
             * Dismisses the prompt and opens the youth-mode page.
             */
            override fun onClick(promptDialog: PromptDialog) {
                promptDialog.dismiss()
                val title = ResourceUtils.getFormattedString(R.string.minetab_teenage_mode, *arrayOf())
                WebViewActivity.startActivity(context, title, AppConstants.youthModelChangeUrl)
            }
        }

        /**
         * Static nested class for hint confirm listener.
         */
        object HintConfirmListener : HintDialog.ButtonClickListener {
            /**
             * Only the right button opens the notification settings.
             */
            override fun onHintBtnClicked(buttonType: Int) {
                if (buttonType == HintDialog.BTN_RIGHT) {
                    NotificationPermissionUtils.openNotificationSettings()
                }
            }
        }

        /**
         * Shared by listenQueueReady and destroy, so a new registration under this tag and the
         * removal in destroy refer to the same observer.
         */
        private const val QUEUE_OBSERVER_TAG = "ServerConnectionManager.queue"
        /**
         * Replaced by each setup and shown on the auto-start path of handleServerInfo; destroy
         * dismisses it and sets it to null.
         */
        var globalLoadingDialog: LoadingDialog? = null
        /**
         * Set by setup and cleared by destroy.
         */
        var current: ServerConnectionManager? = null
        /**
         * Created by the first setup and kept afterwards.
         */
        var connectApi: ConnectApi? = null

        fun getServiceInfoAd(): ServiceInfoAd? {
            // Reads the cached JSON under "Ad_Url_Key". An entry without pic_url counts as no ad.
            val ad = JsonUtil.fromJson(AppCache.getCacheValue("Ad_Url_Key"), ServiceInfoAd::class.java)
            if (ad != null) {
                return if (StringUtils.isEmpty(ad.pic_url)) null else ad
            }
            return null
        }

        /**
         * Creates a bare manager when none is registered. Until setup runs on it, disposables is
         * null and every request helper returns without subscribing.
         */
        @JvmStatic
        fun getInstance(): ServerConnectionManager {
            if (current == null) {
                current = ServerConnectionManager()
            }
            return current!!
        }

        /**
         * The confirm button finishes the context only when that context is an Activity.
         */
        fun showPrompt(context: Context, msg: String) {
            val dialog = PromptDialog(context)
            dialog.setContentText(msg)
            dialog.setConfirmText(ResourceUtils.getString(R.string.i_know))
            dialog.setCanceledOnTouchOutside(true)
            dialog.setConfirmListener {
                (context as? Activity)?.finish()
            }
            dialog.show()
        }

        /**
         * 未开启通知权限时提示用户开启
         */
        fun checkNotificationPermission(context: Context): Boolean {
            // Returns false with no dialog when notifications are enabled, and returns true once
            // the dialog is shown; the right button opens the settings.
            if (NotificationPermissionUtils.isNotificationEnabled(context)) {
                return false
            }
            val dialog = HintDialog(context)
            dialog.setTitle(ResourceUtils.getString(R.string.dialog_title_system_push))
            dialog.setContentText(ResourceUtils.getString(R.string.dialog_hint_system_push))
            dialog.setButtonTexts(
                ResourceUtils.getString(R.string.action_next_time),
                ResourceUtils.getString(R.string.action_open_now)
            )
            dialog.setButtonClickListener { which ->
                if (which == HintDialog.BTN_RIGHT) {
                    NotificationPermissionUtils.openNotificationSettings()
                }
            }
            dialog.show()
            return true
        }

        /**
         * Runs the age and real-name check. RealNameCheckCallback then decides whether launchGame
         * runs with these flags.
         */
        fun checkAndStart(
            context: Context,
            connInfo: ResponseResult<ServerConnectionRes>,
            useGameAccount: Boolean,
            showGuide: Boolean,
            fromConfirm: Boolean,
            durationMode: Boolean
        ) {
            MinorsAuthChecker.checkAuth(
                1,
                RealNameCheckCallback(context, connInfo, useGameAccount, showGuide, fromConfirm, durationMode)
            )
        }

        /**
         * Uses the compatibility check on devices flagged by DeviceUtil.useCompatFloating.
         */
        fun isFloatingPermissionGranted(context: Context): Boolean {
            return if (DeviceUtil.useCompatFloating()) FloatingChecker.checkCompat(context)
            else FloatingChecker.check(context)
        }

        /**
         * Counterpart of getServiceInfoAd; the object is stored as JSON under the same key.
         */
        fun saveServiceInfoAd(serviceInfoAd: ServiceInfoAd?) {
            AppCache.putCache("Ad_Url_Key", JsonUtil.toJson(serviceInfoAd))
        }

        /**
         * 连接成功后根据账号助手信息进入游戏
         */
        fun startConnection(
            context: Context,
            connInfo: ResponseResult<ServerConnectionRes>,
            fromConfirm: Boolean,
            durationMode: Boolean
        ) {
            // op_type 5 stops here, because confirmServer resends the confirm for it. Without
            // server_info nothing runs. useGameAccount is true only when a selected game and a
            // configured game both exist for the stamped product code and the call comes from a
            // confirm.
            if (connInfo.data != null) {
                if (connInfo.data!!.op_type == 5) {
                    return
                }
            }
            if (connInfo.data != null) {
                if (connInfo.data!!.server_info != null) {
                    val serverInfo = connInfo.data!!.server_info
                    if (!TextUtils.isEmpty(serverInfo?.productCode)) {
                        val info = GameAccountStore.getSelectedGameService(context, connInfo.data!!.server_info?.productCode)
                        val officialInfo = GameAccountStore.getConfigGame(connInfo.data!!.server_info?.productCode)
                        if (info != null && officialInfo != null && fromConfirm) {
                            checkAndStart(context, connInfo, true, false, fromConfirm, durationMode)
                        } else {
                            checkAndStart(context, connInfo, false, false, fromConfirm, durationMode)
                        }
                    } else {
                        checkAndStart(context, connInfo, false, false, fromConfirm, durationMode)
                    }
                }
            }
        }

        /**
         * 将租号和游戏信息填充到游戏账号信息中
         */
        fun fillGameAccountInfo(
            info: GameAccountInfo?,
            connInfo: ResponseResult<ServerConnectionRes>,
            app: GStreamApp?
        ): GameAccountInfo? {
            // Returns info unchanged when the reply has no data or app is null. Without info, the
            // product's configured game is used as non-official; this dereferences server_info
            // with !!, and the result is null when nothing is configured.
            var accountInfo = info
            if (connInfo.data != null && app != null) {
                val resultInfo: GameAccountInfo?
                if (info == null) {
                    val serverInfo = connInfo.data?.server_info
                    resultInfo = GameAccountStore.getConfigGame(serverInfo!!.productCode)
                    resultInfo?.isOffical = false
                } else {
                    resultInfo = info
                }
                GSLog.info("game account info, gcode = " + info?.gcode)
                if (resultInfo != null) {
                    if (connInfo.data!!.rent_info != null) {
                        // The account and password are copied only when both are non-empty; the
                        // password is decrypted with the key name shown. The assistant-open flag
                        // is 1 when the account assistant is disabled and either credential is
                        // still empty.
                        if (!TextUtils.isEmpty(connInfo.data!!.rent_info!!.g_account_num)) {
                            if (!TextUtils.isEmpty(connInfo.data!!.rent_info!!.g_account_pwd)) {
                                resultInfo.gaccount = connInfo.data!!.rent_info!!.g_account_num
                                resultInfo.gpasswd = CryptoUtil.decrypt(
                                    connInfo.data!!.rent_info!!.g_account_pwd,
                                    "type_offical_account_secret"
                                )
                            }
                        }
                        app.setGameAccountInfo(resultInfo)
                        app.setIsGAssistantOpen(
                            if (!GameAccountStore.accountAssistantEnabled && (TextUtils.isEmpty(resultInfo.gaccount)
                                        || TextUtils.isEmpty(resultInfo.gpasswd))
                            ) 1 else 0
                        )
                    }
                }
                if (resultInfo != null) {
                    if (connInfo.data!!.gg_rent_info != null) {
                        if (!TextUtils.isEmpty(connInfo.data!!.gg_rent_info!!.game_name)) {
                            if (!TextUtils.isEmpty(connInfo.data!!.gg_rent_info!!.order)) {
                                // The game rental is copied only with a non-empty name and order,
                                // a non-zero platform and game id, and start mode 12. For example,
                                // a non-zero game id with start mode 8 copies nothing.
                                if (connInfo.data!!.gg_rent_info!!.platform != 0) {
                                    if (connInfo.data!!.gg_rent_info!!.game_id != 0 && app.getStartMode() == 12) {
                                        resultInfo.game_id = connInfo.data!!.gg_rent_info!!.game_id
                                        resultInfo.gamename = connInfo.data!!.gg_rent_info!!.game_name
                                        resultInfo.order = connInfo.data!!.gg_rent_info!!.order
                                        resultInfo.isPlatform = connInfo.data!!.gg_rent_info!!.platform != 0
                                    }
                                }
                            }
                        }
                    }
                }
                accountInfo = resultInfo
            }
            return accountInfo
        }

        fun launchGame(
            context: Context,
            connInfo: ResponseResult<ServerConnectionRes>,
            useGameAccount: Boolean,
            showGuide: Boolean,
            fromConfirm: Boolean,
            durationMode: Boolean
        ) {
            val res = connInfo.data
            // The product code comes from server_info, which earlier steps stamped. Loading the
            // expand list continues in ServerConnectionCallback with the connection and the flags.
            val productCode: String? = res?.server_info?.productCode
            ExpandLoader.loadExpandList(
                productCode,
                ServerConnectionCallback(connInfo, context, useGameAccount, fromConfirm, durationMode)
            )
        }

        fun prepare() {}

        /**
         * "Minimize" in the queue dialog: the queue page goes to the background and the queue goes
         * on in the floating ball.
         */
        @JvmStatic
        fun minimizeQueue(activity: Activity?) {
            // A null activity does nothing; otherwise the whole task goes to the background.
            activity?.moveTaskToBack(true)
        }

        @JvmStatic
        fun checkBeforeConnect(context: Context): Boolean {
            // Returns true for any context.
            return true
        }
    }
}
