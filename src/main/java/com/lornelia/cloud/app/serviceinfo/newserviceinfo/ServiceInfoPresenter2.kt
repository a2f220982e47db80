/*
 * Drives the service-info screen by sending requests through addHttpSubscribe on gatewayApi or
 * businessCenterApi and turning each ResponseResult into mView calls, toasts or stored
 * preferences. Inline subscribers handle most methods; archive status and share task results go to
 * the separate subscriber classes in this package. State kept between calls lives in AppPrefs: the
 * per-user overtime card flags here and the archive flag written by ArchiveStatusSubscriber. In
 * checkOvertimeCard the pending event or message is delivered on each path, after any card prompt.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import com.lornelia.cloud.R
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.bean.ExpandOneKeyBean
import com.lornelia.cloud.bean.ExpandStartListBean
import com.lornelia.cloud.bean.OvertimeCardBean
import com.lornelia.cloud.bean.ServiceInfo2
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.constants.AppSettings
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.api.error.GatewayApiException
import com.lornelia.cloud.event.ServiceEvent
import com.lornelia.cloud.net.response.CommonErrRes
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ListUtils
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.SnackbarUtils
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.StringUtils
import com.lornelia.cloud.util.ToastUtils

class ServiceInfoPresenter2 : BasePresenter<ServiceInfoContract.View2>(), ServiceInfoContract.Presenter {

    /**
     * Resolves the selected game service for code through GameAccountStore, then requests its
     * config by gcode; ArchiveStatusSubscriber writes the result to preferences, and mView is
     * never called.
     */
    fun loadGameConfig(code: String?) {
        val info = GameAccountStore.getSelectedGameService(mActivity, code)
        addHttpSubscribe(
            gatewayApi.getGameConfigO(info.gcode),
            ArchiveStatusSubscriber(),
            true
        )
    }

    /**
     * Only code 200 gives the success toast and mView.onChatApplied; other codes end with no
     * feedback from this subscriber.
     */
    fun applyChat(id: String) {
        val body: MutableMap<String, String> = hashMapOf("product_info_id" to id)
        addHttpSubscribe(
            gatewayApi.setChatApply(body), object : CommonSubscriber<ResponseResult<Any?>>() {
                override fun onNext(t: ResponseResult<Any?>) {
                    if (t.code == 200) {
                        ToastUtils.showToast("申请成功~")
                        mView.onChatApplied()
                    }
                }
            }
        )
    }

    override fun loadServiceInfo(productId: String?) {
        // An empty productId returns before any request, so the view gets no callback.
        if (StringUtils.isEmpty(productId)) {
            return
        }
        addHttpSubscribe(
            gatewayApi.getProductInfo(productId ?: "", PartnerHelper.getChannelId()),
            object : CommonSubscriber<ResponseResult<ServiceInfo2?>>() {
                override fun onError(e: Throwable) {
                    // Gateway code 102 means the game is off the shelf, so a warning and
                    // onGameOffShelf replace the default handling; any other error goes to super.
                    if (e is GatewayApiException && 102 == e.code) {
                        SnackbarUtils.showWarning(ResourceUtils.getFormattedString(R.string.game_is_off_the_shelf))
                        mView.onGameOffShelf()
                    } else super.onError(e)
                }

                override fun onNext(t: ResponseResult<ServiceInfo2?>) {
                    // The info is shown only when the result is not empty and carries a non-null
                    // info; otherwise the view is left unchanged.
                    if (!t.isEmpty && t.value?.info != null) {
                        mView.showServiceInfo(t.value!!.info)
                    }
                }
            }
        )
    }

    override fun loadExpandStartList(productCode: String?) {
        addHttpSubscribe(businessCenterApi.getExpandStartList(productCode),
            object : CommonSubscriber<ResponseResult<ExpandStartListBean>>() {
                // The base subscriber handles the error response first, then its msg is toasted
                // when the response is present.
                override fun handleHttpExceptionResponse(res: CommonErrRes?) {
                    super.handleHttpExceptionResponse(res)
                    res?.let {
                        ToastUtils.showToast(res.msg)
                    }
                }

                override fun onNext(t: ResponseResult<ExpandStartListBean>) {
                    if (mView == null) {
                        return
                    }
                    // Non-200 codes make no view call.
                    if (t.code == 200) {
                        mView?.showExpandStartList(t.value)
                    }
                }
            })
    }

    override fun shareTask() {
        // Reports a share task of type 1; ShareTaskSubscriber decides whether the tip is shown.
        val body = hashMapOf<String, String>("task_type" to "1")
        addHttpSubscribe(gatewayApi.shareTask(body), ShareTaskSubscriber())
    }

    override fun checkOvertimeCard(
        productCode: String?,
        event: ServiceEvent?,
        msg: String?,
        showAlert: Boolean
    ) {
        // The card lookup runs only when AppSettings.flag is true; null or false go straight to
        // showEventOrAlert.
        if (AppSettings.flag == null || !AppSettings.flag!!) {
            showEventOrAlert(event, msg, showAlert)
            return
        }

        addHttpSubscribe(gatewayApi.getOvertimeCard(productCode),
            object : CommonSubscriber<ResponseResult<List<OvertimeCardBean>>>() {
                override fun onNext(result: ResponseResult<List<OvertimeCardBean>>) {
                    // No cards means nothing to prompt, so only the event or message is shown.
                    if (ListUtils.isEmpty(result.valueOrNull)) {
                        showEventOrAlert(event, msg, showAlert)
                        return
                    }
                    // Each prompt is shown only once per user
                    val spNewTag = "is_show_new_overtime_card" + AppPrefs.getPref(
                        "UserPhoneNum",
                        ""
                    )
                    val spResidueTag = "is_show_residue_overtime_card" + AppPrefs.getPref(
                        "UserPhoneNum",
                        ""
                    )
                    // Exactly two cards with the new-card flag unset: the flag is stored before
                    // the prompt, so it appears once per stored UserPhoneNum, passing the start
                    // times of items 0 and 1. Example: a first response with 2 cards shows
                    // showOvertimeCards, and a later one with 2 shows only the event or message.
                    if (result.value!!.size == 2 && !AppPrefs.getPref(spNewTag, false)) {
                        AppPrefs.putPrefApp(spNewTag, true)
                        val time1 = result.value!![0].useful_life_start
                        val time2 = result.value!![1].useful_life_start
                        mView.showOvertimeCards(time1, time2)
                    } else if (result.value!!.size == 1 && !AppPrefs.getPref(spResidueTag, false)) {
                        // One card with the residue flag unset gets the tip once; three or more
                        // cards, or an already set flag, skip any prompt.
                        AppPrefs.putPrefApp(spResidueTag, true)
                        mView.showOvertimeCardTip()
                    }
                    // Called after any prompt, so the event or message comes after it.
                    showEventOrAlert(event, msg, showAlert)
                }

                override fun onError(e: Throwable) {
                    // A failed lookup still delivers the event or message.
                    showEventOrAlert(event, msg, showAlert)
                }
            })
    }

    /**
     * showAlert true passes msg to showEventMessage and false passes event to showEventAlert, so
     * each call uses only one of the two.
     */
    private fun showEventOrAlert(event: ServiceEvent?, msg: String?, showAlert: Boolean) {
        if (showAlert) {
            mView.showEventMessage(msg)
        } else {
            mView.showEventAlert(event)
        }
    }

    override fun setGameOpen(goodsId: String?, isOpen: Int) {
        // goodsId!! throws on null before any request; is_open is sent as its decimal string, e.g.
        // 1 becomes "1".
        val map = mutableMapOf<String, String>("goods_id" to goodsId!!)
        map["is_open"] = isOpen.toString()
        addHttpSubscribe(businessCenterApi.startGame(map),
            object : CommonSubscriber<ResponseResult<Any>>() {
                override fun handleHttpExceptionResponse(res: CommonErrRes?) {
                    // An error response toasts its msg and resets the view's open state to false.
                    super.handleHttpExceptionResponse(res)
                    res?.let {
                        ToastUtils.showToast(res.msg)
                    }
                    if (mView == null) {
                        return
                    }
                    mView?.setOpenState(false)
                }

                override fun onNext(t: ResponseResult<Any>) {
                    if (mView == null) {
                        return
                    }
                    // Only a 200 with isOpen 1 counts as opened; any other code, and also a 200
                    // for isOpen 0, sets the open state to false.
                    if (t.code == 200 && isOpen == 1) {
                        ToastUtils.showToast("已开启")
                    } else {
                        mView?.setOpenState(false)
                    }
                }
            })
    }

    override fun setOneKeyOpen(productCode: String?, isOpen: Int) {
        // productCode!! throws on null before the request; is_open is sent as a string, as in
        // setGameOpen.
        val map = mutableMapOf<String, String>("product_code" to productCode!!)
        map["is_open"] = isOpen.toString()
        addHttpSubscribe(businessCenterApi.oneKeyOpenOrClose(map),
            object : CommonSubscriber<ResponseResult<ExpandOneKeyBean>>() {
                override fun handleHttpExceptionResponse(res: CommonErrRes?) {
                    super.handleHttpExceptionResponse(res)
                    res?.let {
                        ToastUtils.showToast(res.msg)
                    }
                }

                override fun onNext(t: ResponseResult<ExpandOneKeyBean>) {
                    if (mView == null) {
                        return
                    }
                    // Only code 200 passes the result to showOneKeyResult; error responses just
                    // toast their msg.
                    if (t.code == 200) {
                        mView?.showOneKeyResult(t.value)
                    }
                }
            })
    }

}
