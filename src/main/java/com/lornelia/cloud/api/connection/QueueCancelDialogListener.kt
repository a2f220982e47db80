/*
 * Handles the two buttons of the queue-cancel hint dialog. The left button reports a statistic,
 * closes the dialog and hides the connection manager's prompt dialog. The right button reports,
 * shows a loading dialog and asks the static connectApi to cancel the queue, passing the
 * key_queue_is_rent_number preference (default false). Both outcomes reset the login hint, show a
 * toast and close the hint, loading and prompt dialogs. Success also posts an empty
 * ServiceInfoSummary on RxBus and stops and clears the floating queue; failure also reports an
 * error code.
 */
package com.lornelia.cloud.api.connection

import android.content.Context
import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.R
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager
import com.lornelia.cloud.app.serviceinfo.newserviceinfo.model.ServiceInfoSummary
import com.lornelia.cloud.data.callback.CancelQueueCallback
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxBus
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.HintDialog
import com.lornelia.cloud.wiget.dialog.LoadingDialog
import com.lornelia.gamestream.core.utils.ToastUtil

/**
 * 排队取消弹窗监听
 */
internal class QueueCancelDialogListener(
    private val dialog: HintDialog,
    private val manager: ServerConnectionManager,
    private val context: Context
) : HintDialog.ButtonClickListener {

    override fun onHintBtnClicked(index: Int) {
        if (index == HintDialog.BTN_LEFT) {//取消
            // The same connect_queue_cancel event carries "7" for the left button and "2" for the
            // right one, so the two choices can be told apart.
            StatisticsReporter.reportConnectQueue("connect_queue_cancel", "7")
            dialog.dismiss()
            val promptView = manager.promptView
            if (promptView != null) {//关闭连接等待弹窗
                promptView.hidePromptDialog()
            }
        } else if (index == HintDialog.BTN_RIGHT) {//确定
            StatisticsReporter.reportConnectQueue("connect_queue_cancel", "2")
            val loadingDialog = LoadingDialog(context)
            // The loading dialog cannot be cancelled, so it stays up until one of the callbacks
            // below dismisses it.
            loadingDialog.setCancelable(false)
            loadingDialog.show()
            val connectApi =
                ServerConnectionManager.connectApi
            connectApi?.cancelQueue(null,
                AppPrefs.getPref("key_queue_is_rent_number", false),
                object : CancelQueueCallback {
                    override fun onSuccess(msg: String?) {
                        //发送一个空的全局信息
                        RxBus.getInstance().post(ServiceInfoSummary())
                        //停止排队
                        QueueFloatingManager.getInstance().stopQueue()
                        QueueFloatingManager.getInstance().setQueueState(null, false)
                        //设置登录时提示
                        AppUtils2.setLoginHintShown(false)
                        ToastUtil.getInstance().show(context.getString(R.string.wait_cancel_succ))
                        //关闭取消弹窗
                        dialog.dismiss()
                        loadingDialog.dismiss()
                        val promptView = manager.promptView
                        promptView?.hidePromptDialog()
                    }

                    // code is not read here; every failure gets the same toast and teardown
                    // whatever its value.
                    override fun onFail(code: Boolean, msg: String?) {
                        //设置登录时提示
                        AppUtils2.setLoginHintShown(false)
                        ToastUtil.getInstance().show(context.getString(R.string.wait_cancel_fail))
                        //关闭取消弹窗
                        dialog.dismiss()
                        loadingDialog.dismiss()
                        val promptView = manager.promptView
                        promptView?.hidePromptDialog()
                        // The error report uses the wait_in_line text as its label, an empty
                        // second field and the failure message read through the application
                        // context.
                        StatisticsReporter.reportErrorCode(
                            ResourceUtils.getFormattedString(R.string.wait_in_line),
                            "",
                            AppInfo.getContext().getString(R.string.wait_cancel_fail)
                        )

                    }
                })
        }
    }
}
