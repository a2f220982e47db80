package com.lornelia.cloud.api.connection

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lornelia.base.db.SPController
import com.lornelia.cloud.R
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity
import com.lornelia.cloud.app.testserver.TestServerActivity
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.core.helpers.ActivityLifeCycleManager
import com.lornelia.cloud.core.helpers.callback.ActionCallback
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.data.io.connection.ServerReplaceRes
import com.lornelia.cloud.data.io.connection.ServerSwitchRes
import com.lornelia.cloud.event.ChangeAreaEvent
import com.lornelia.cloud.event.CountState
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.DialogUtil
import com.lornelia.cloud.util.MinorsAuthChecker
import com.lornelia.cloud.util.NotificationPermissionUtils
import com.lornelia.cloud.util.ParseUtils
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.SpanUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.util.UserConfig
import com.lornelia.cloud.wiget.dialog.HintDialog
import com.lornelia.cloud.wiget.dialog.LoadingDialog
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog
import com.lornelia.cloud.wiget.dialog.OneButtonDialog
import com.lornelia.cloud.wiget.dialog.recharge.RechargeHelper
import com.lornelia.gamestream.core.task.FixServiceTask
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog
import com.lornelia.gamestream.core.utils.ToastUtil
import l.a.a.c_2

/**
 * Manager for server connection operations.
 */
class ServerConnectionManager {

    companion object {
        /**
         * Static nested class for real name check callback.
         */
        class RealNameCheckCallback(
            private val context: Context,
            private val response: ResponseResult<*>,
            private val flag1: Boolean,
            private val flag2: Boolean,
            private val flag3: Boolean,
            private val flag4: Boolean
        ) : MinorsAuthChecker.AuthCallback {
            override fun onAuthResult(
                enabled: Boolean,
                needAuth: Boolean,
                isMinors: Boolean,
                message: String?,
                can0Time: Boolean
            ) {
                // Branch order matters: needAuth is checked before isMinors. Only the minors
                // branch lets the user go on to connect, via onConfirm. Enabled with neither flag
                // shows the type 1 notice and stops. Only a disabled check connects straight away.
                if (enabled && needAuth) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.setType(0)
                    dialog.setCheckOptions(false, true)
                } else if (enabled && isMinors) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("实名认证")
                    dialog.setContent(message)
                    dialog.showGetMoneyButton()
                    dialog.setType(0)
                    dialog.setCheckOptions(false, true)
                    dialog.setOnCloseListener(object : MinorsLimitDialog.MinorsLimitCloseListener {
                        override fun onConfirm() {
                            // Confirming resumes the connection with the same response and the
                            // same four flags this callback was built with.
                            checkAndConnect(context, response, flag1, flag2, flag3, flag4)
                        }
                    })
                } else if (enabled) {
                    val dialog = MinorsLimitDialog(context)
                    dialog.show()
                    dialog.setTitle("未成年人防沉迷保护说明")
                    dialog.setContent(message)
                    dialog.setType(1)
                    dialog.setCheckOptions(false, true)
                } else {
                    // The check is not enabled, so the connection goes ahead with no dialog.
                    checkAndConnect(context, response, flag1, flag2, flag3, flag4)
                }
            }
        }

        /**
         * Static nested class for teenage hint confirm listener.
         */
        class TeenagePromptClickListener(
            private val context: Context
        ) : PromptDialog.OnPromptClickListener {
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
            override fun onHintBtnClicked(buttonType: Int) {
                // Only button type 2 opens the notification settings. Every other button just lets
                // the dialog close.
                if (buttonType == 2) {
                    NotificationPermissionUtils.openSettings()
                }
            }
        }
    }

    /**
     * Observer that ignores the connection response.
     */
    class ServerConnectionSilentObserver : CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
        /**
         * The success payload is discarded. Only the base CommonSubscriber handling applies to
         * this request.
         */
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
            // The server message is shown as-is, whatever the result.
            ToastUtil.getInstance().show(response.msg)
        }
    }

    /**
     * Observer for server replace response; asks the user before confirming the replacement.
     */
    inner class ServerReplaceObserver(private val replaceId: String) : CommonSubscriber<ResponseResult<ServerReplaceRes>>() {
        override fun onNext(response: ResponseResult<ServerReplaceRes>) {
            // Nothing is replaced until the user confirms this dialog. Confirming sends the
            // replaceId given when the observer was built.
            DialogUtil.showHintDialog(
                getActivity(),
                response.msg,
                ServerReplaceConfirmCallback(replaceId)
            )
        }

        inner class ServerReplaceConfirmCallback(private val id: String) :
            ActionCallback {
            override fun callback() {
                confirmServerReplace(id)
            }
        }

        override fun handHttpExceptionResponse(exception: ApiException2?) {
            // The base handling runs first. The message toast is added on top of it.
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
        override fun onNext(response: ResponseResult<Any>) {
            // The overtime flag is set before the hint is built, so it is set even if building the
            // hint fails.
            setOvertimeShown(true)
            // An unparsable available_time counts as 0. For example, "90" gives 120 minutes and
            // "abc" gives 30.
            val minutes = ParseUtils.parseIntOrZero(getServiceInfo()!!.available_time) + 30
            val text = ResourceUtils.getFormattedString(R.string.overtime_card_use_hint, minutes)
            // Highlight the last four characters of the hint
            val spanText = SpanUtils.colorTextRange(
                text,
                ResourceUtils.getColor4(R.color.cl_FF9914),
                text.length - 4
            )
            val dialog = HintDialog(getActivity())
            dialog.setContentText(spanText)
            // The connection id is stored only if the user presses button 2 on this hint.
            dialog.setButtonClickListener(OvertimeHintListener(connectionId))
            dialog.show()
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            // State is cleared only on error. A successful response leaves it in place for the
            // hint's buttons.
            clearState()
        }

        inner class OvertimeHintListener(private val id: String) : HintDialog.ButtonClickListener {
            override fun onHintBtnClicked(buttonType: Int) {
                if (buttonType == 2) {
                    setConnectionId(id)
                    // Pop-up report "1" means button 2 was pressed; "2" covers every other button.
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
        override fun onNext(response: ResponseResult<ServerConnectionRes>) {
            // The prompt is hidden on every response, including one whose value is null.
            getPromptView()?.let {
                it.hidePromptDialog()
            }

            // A null value ends the handling here. Only the prompt gets hidden.
            if (response.value != null) {
                handleConnectionResult(response.msg, response.value, productType, testServiceId)
            }
        }

        override fun handHttpExceptionResponse(exception: ApiException2?) {
            // Every error code starts from the same state: base handling done, prompt hidden and
            // state cleared. That happens before the code is looked at.
            super.handHttpExceptionResponse(exception)

            getPromptView()?.let {
                it.hidePromptDialog()
            }

            clearState()
            if (exception != null) {
                // Codes with no branch of their own fall to the else case, which toasts the
                // message only when it is non-null.
                when (exception.code) {
                    102 -> ToastUtil.getInstance().show(exception.message)
                    100012,
                    100013,
                    100014,
                    100016 -> {
                        ToastUtil.getInstance().show(exception.message)
                    }

                    // Ignored without any UI. The state has already been cleared above.
                    100007 -> return
                    100010 -> {
                        DialogUtil.showHintDialog(
                            getActivity(),
                            exception.message,
                            TestServerLoginCallback(exception)
                        )
                        return
                    }

                    100018 -> {
                        // Passes false to requestQueueInfo instead of showing the error message.
                        requestQueueInfo(false)
                        return
                    }

                    100017 -> {
                        getActivity()?.let { RechargeHelper.HintDialogListener.show(it) }
                        return
                    }

                    100019 -> {
                        // The cast is nullable, so a missing activity reaches the dialog helper as
                        // null.
                        DialogUtil.showRegisterHintDialog(getActivity() as FragmentActivity?)
                        return
                    }

                    100022 -> {
                        showConfirmWithCallback(
                            exception.message,
                            ErrorRetryCallback(exception)
                        )
                        return
                    }

                    100028 -> {
                        OneButtonDialog.showWithButton(
                            getActivity(),
                            exception.message,
                            ResourceUtils.getFormattedString(R.string.i_know, *arrayOf())
                        )
                        return
                    }

                    100020 -> {
                        // This is the only code here that dismisses the shared loading dialog
                        // before its own dialog.
                        ServiceHelper.getInstance().dismissLoadingDialog()
                        val dialog = HintDialog(getActivity())
                        // With the login hint shown, the dialog offers to continue queueing or
                        // recharge. Otherwise it offers cancel or recharge and shows the server
                        // message.
                        if (AppUtils2.isLoginHintShown()) {
                            dialog.isRightBtnEnabled = true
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
                            dialog.isRightBtnEnabled = false
                            dialog.setButtonTexts(
                                ResourceUtils.getFormattedString(R.string.cancel, *arrayOf()),
                                ResourceUtils.getFormattedString(R.string.to_recharge, *arrayOf())
                            )
                            dialog.setContentText(exception.message)
                        }

                        dialog.setRightButtonColor(ResourceUtils.getColor4(R.color.cl_3781FF))
                        dialog.setCancelable(false)
                        dialog.show()
                        // The listener is attached after show(). RechargeHintListener handles both
                        // buttons.
                        dialog.setButtonClickListener(RechargeHintListener(exception))

                        return
                    }

                    100300 -> {
                        // A null message means no dialog is shown.
                        exception.message?.let {
                            OneButtonDialog.showMessage(
                                getActivity(),
                                it
                            )
                        }
                        return
                    }

                    100003,
                    100037 -> {
                        exception.message?.let {
                            showQueueCancelDialog(it)
                        }
                        return
                    }

                    100011 -> {
                        requestSpeedListAndRefresh()
                        return
                    }

                    100048 -> {
                        val dialog = HintDialog(getActivity())
                        dialog.isRightBtnEnabled = false
                        dialog.setButtonTexts("开始排队", "更换选区")
                        dialog.setContentText(exception.message)
                        dialog.setRightButtonColor(ResourceUtils.getColor4(R.color.cl_3781FF))
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setButtonClickListener(QueueRechargeHintListener(exception))
                        return
                    }

                    100015 -> {
                        // The repair targets the currently stored connection id.
                        showFixingDialog(getConnectionId(), exception.message)
                        return
                    }

                    100035 -> {
                        DialogUtil.showHintDialog(
                            getActivity(),
                            exception.message,
                            LoginRequiredCallback(exception)
                        )
                        return
                    }

                    100026, 100027 -> {
                        val message = exception.message
                        // A dialog needs both a message and a live activity. If either is missing,
                        // nothing is shown.
                        if (message != null && getActivity() != null) {
                            showPromptDialog2(getActivity()!!, message)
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
            override fun onHintBtnClicked(buttonType: Int) {
                // Button 2 goes to recharge. GO_RECHARGE is stored as true only when the login
                // hint was shown, then the current activity finishes and CountState(3) is posted.
                if (buttonType == 2) {
                    if (AppUtils2.isLoginHintShown()) {
                        AppPrefs.putPrefApp("GO_RECHARGE", true)
                    }

                    getActivity()?.finish()
                    c_2.f().c(CountState(3))
                } else if (buttonType == 1) {
                    // Button 1 reconnects only when the login hint was shown. It reuses the
                    // current rent, time-slot and queue-assist flags.
                    if (AppUtils2.isLoginHintShown()) {
                        AppPrefs.putPrefApp("GO_RECHARGE", false)
                        reconnectWithFlags(isRentAccount(), isTimeSlot(), isQueueAssist())
                    }

                    // The login hint flag is reset only on button 1. Button 2 leaves it as it is.
                    AppUtils2.setLoginHintShown(false)
                }
            }
        }

        inner class QueueRechargeHintListener(private val exception: ApiException2) : HintDialog.ButtonClickListener {
            override fun onHintBtnClicked(buttonType: Int) {
                // Button 2 changes the area. If NewServiceInfoActivity is already in front, only
                // ChangeAreaEvent is posted and no new screen is started.
                if (buttonType == 2) {
                    if (ActivityLifeCycleManager.getInstance()
                            .currentActivity != null && ActivityLifeCycleManager.getInstance().currentActivity is NewServiceInfoActivity
                    ) {
                        c_2.f().c(ChangeAreaEvent())
                        return
                    }

                    NewServiceInfoActivity.start(
                        getActivity(),
                        getProductCode(),
                        null, false, false, null, false, true
                    )

                } else if (buttonType == 1) {
                    // Button 1 starts queueing by passing "0" with the test service id this
                    // observer was built with.
                    confirmQueue("0", testServiceId, exception)
                }
            }
        }

        inner class ErrorRetryCallback(private val exception: ApiException2) :
            ActionCallback {
            override fun callback() {
                // Confirming only clears the stored connection id. No retry request is sent from
                // here.
                setConnectionId("")
            }
        }

        inner class TestServerLoginCallback(private val exception: ApiException2) :
            ActionCallback {
            override fun callback() {
                // Members go to the test server screen. Everyone else is sent to quick login with
                // mode 1.
                if (UserConfig.getUserType() == "member") {
                    TestServerActivity.launch(getActivity())
                } else {
                    QuickLoginActivity.start5(getActivity(), 1)
                }
            }
        }

        inner class LoginRequiredCallback(private val exception: ApiException2) :
            ActionCallback {
            override fun callback() {
                // Behaves exactly like TestServerLoginCallback; only the error code that leads
                // here differs.
                if (UserConfig.getUserType() == "member") {
                    TestServerActivity.launch(getActivity())
                } else {
                    QuickLoginActivity.start5(getActivity(), 1)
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
        override fun onFixServiceSuccess() {
            // The loading dialog is dismissed on both success and failure before anything else is
            // shown.
            loadingDialog.dismiss()
            DialogUtil.showHintDialogWithCancel(
                host.getActivity(),
                ResourceUtils.getFormattedString(R.string.tip_fix_service_finish, *arrayOf()),
                ResourceUtils.getFormattedString(R.string.use, *arrayOf()),
                object : ActionCallback {
                    override fun callback() {
                        // The fix time is stored as epoch milliseconds in string form, and only
                        // once the user accepts the repaired service.
                        SPController.getInstance()
                            .setStringValue("key_last_fixed_service_time", System.currentTimeMillis().toString())
                        // Queue assist is always false on this reconnect, unlike the recharge
                        // path, which passes isQueueAssist().
                        host.reconnectWithFlags(isRentAccount, host.isTimeSlot(), false)
                    }
                }
            )
        }

        override fun onFixServiceFailed() {
            loadingDialog.dismiss()
            // The failure dialog shows the message this callback was built with.
            host.showFixFailed(message)
        }
    }

    /**
     * Observer for desktop log print response.
     */
    class DesktopLogPrintObserver : CommonSubscriber<ResponseResult<Any>>() {
        override fun onNext(response: ResponseResult<Any>) {
            // Logs success only. The response content is not read.
            Logger.logValue("进入流桌面日志打印成功")
        }
    }
}
