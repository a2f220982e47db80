/*
 * Presenter for a product's service-info screen: it loads the service info for a product code,
 * runs a two-step game check, and drives a ServerConnectionManager through setup, queueing and
 * release. connectServer must run first, because it stores productCode and creates the connection
 * manager; the other connection methods do nothing until then. The check requests leave a status
 * code in statusCode, which handleStatusCode reads later, and a game postfix, which connectServer
 * copies into each newly loaded ServiceInfo. Starting a connection goes through a chain: game
 * status check, then game config version check, then startConnectionByType, which starts the
 * manager's queue.
 */
package com.lornelia.cloud.app.serviceinfo.newserviceinfo

import android.text.TextUtils
import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.R
import com.lornelia.cloud.api.connection.ServerConnectionManager
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount
import com.lornelia.cloud.app.accountassistant.bean.StatusBean
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.FangkuaiCheckBean
import com.lornelia.cloud.bean.HomeOrderBean
import com.lornelia.cloud.bean.MaybeLikeProductBean
import com.lornelia.cloud.bean.ServiceInfo
import com.lornelia.cloud.bean.ServiceInfoAd
import com.lornelia.cloud.callback.ValueCallback2
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.connect.ServiceConnector
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.data.io.connection.ServerConnectionRes
import com.lornelia.cloud.error.ApiException
import com.lornelia.cloud.error.ApiException2
import com.lornelia.cloud.extensions.logMessage
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AsyncTaskUtils
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.SnackbarUtils
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.StringUtils
import com.lornelia.dlbaselib.util.ToastUtil2
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.utils.ParseUtils
import com.lornelia.gamestream.core.widget.toast.ToastHelper

class ServiceInfoPresenter : BasePresenter<ServiceInfoContract.ServiceInfoView>(),
    ServiceInfoContract.Presenter {

    /**
     * Replaced by each non-empty connectServer response; checkBlockOpenId also writes the joined
     * postfix into whichever instance is current.
     */
    private var serviceInfo: ServiceInfo? = null
    private var connectionManager: ServerConnectionManager? = null
    /**
     * Last code passed to connectServer; loadServerConnection and the game-account lookups read
     * it, so they see null before the first connectServer call.
     */
    private var productCode: String? = null
    /**
     * Set only from a non-null loadServerConnection response; the isQueued callback reads op_type
     * from the latest value.
     */
    private var serverConnectionRes: ServerConnectionRes? = null
    private var serviceRepository: ServiceConnector? = null
    private var fangkuaiCheck: FangkuaiCheckBean? = null
    /**
     * Starts at 200 and is set back to 200 when either check request fails, so a failed check
     * counts as success in handleStatusCode.
     */
    private var statusCode = 200
    /**
     * Stays empty until checkBlockOpenId gets code 200; connectServer copies it into every freshly
     * loaded ServiceInfo, so a reload keeps the postfix.
     */
    private var gamePostfix: String = ""
    /**
     * Only ever assigned a Boolean; it is true on the first connectServer call, because
     * TextUtils.equals with a null previous code returns false for a non-empty code.
     */
    private var serverChanged: Boolean? = false
    /**
     * Written to app prefs each time startConnectionByType runs.
     */
    private var floatingImgUrl: String = ""

    override fun detachView() {
        super.detachView()
        connectionManager?.destroy()
    }

    /**
     * Two-step check: the first response's code goes into statusCode, and any code except 102
     * chains checkBlockOpenId with the same game code. A response with no body leaves statusCode
     * unchanged and stops the chain.
     */
    override fun checkFangkuaiGame(gameCode: String?) {
        if (gameCode.isNullOrEmpty()) return
        addHttpSubscribe(getBusinessCenterApi().fangKuaiGameCheck(gameCode),
            object : CommonSubscriber<ResponseResult<FangkuaiCheckBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    statusCode = 200
                }

                override fun onNext(t: ResponseResult<FangkuaiCheckBean>) {
                    fangkuaiCheck = t.valueOrNull
                    fangkuaiCheck?.let {
                        statusCode = it.code
                        if (statusCode != 102) {
                            checkBlockOpenId(gameCode)
                        }
                    }
                }
            })
    }

    private fun readGamePostfix() {
        serviceInfo?.let {
            it.game_postfix
        }

    }

    /**
     * When the code is 200, the server's postfix list is joined into one string and pushed to the
     * field, the current serviceInfo and the view. The stored game config is updated only when
     * serviceInfo had no postfix before: for example, an old "" leads to a config update, while an
     * old non-empty value leaves the config untouched.
     */
    private fun checkBlockOpenId(openId: String) {
        addHttpSubscribe(getBusinessCenterApi().getBlockOpenId(openId),
            object : CommonSubscriber<ResponseResult<FangkuaiCheckBean>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    statusCode = 200
                }

                override fun onNext(t: ResponseResult<FangkuaiCheckBean>) {
                    fangkuaiCheck = t.valueOrNull
                    fangkuaiCheck?.let {
                        statusCode = it.code
                        if (statusCode == 200) {
                            // The old value must be read here, before the next lines overwrite
                            // serviceInfo.game_postfix.
                            var oldPostfix: String? = serviceInfo?.game_postfix
                            gamePostfix = ParseUtils.listToString(fangkuaiCheck?.gameInfo?.game_postfix)
                            serviceInfo?.game_postfix = gamePostfix
                            mView?.setGamePostfix(gamePostfix)
                            if (oldPostfix.isNullOrEmpty()) {
                                val configGame = GameAccountStore.getConfigGame(productCode)
                                if (configGame != null) {
                                    configGame.game_postfix = gamePostfix
                                    GameAccountStore.updateGameConfig(configGame, productCode)
                                }
                                logMessage(this,"原来的方块为null 更新")
                            }else{
                                logMessage(this,"原来的方块不null")
                            }
                        }
                    }
                }
            })
    }

    fun releaseConnection() {
        connectionManager?.let {
            it.refreshUserAndCancelQueue()
        }
    }

    /**
     * Returns true only for 200 or 102. Codes 100, 4 and 108 each trigger a side effect and return
     * false. For example, 108 opens the check result's url in a web view and returns false, and
     * any other code returns false silently.
     */
    fun handleStatusCode(cid: String?): Boolean {
        val success = statusCode == 200 || statusCode == 102
        when (statusCode) {
            // Runs a background task with the cid and opens the resulting url in a web view when
            // the value arrives.
            100 -> AsyncTaskUtils.getInstance()
                .execute(object : ValueCallback2<String?> {
                    override fun onValue(url: String?) {
                        WebViewActivity.startActivity(mActivity, "", url)
                    }
                }, cid)
            4 -> {
                ToastUtil2.show(
                    ResourceUtils.getFormattedString(R.string.dl_fangkuai_forbidden)
                )
            }
            108 -> {
                fangkuaiCheck?.let {
                    WebViewActivity.startActivity(mActivity, "", it.url)
                }
            }
        }
        return success
    }

    fun setFloatingImgUrl(productInfoIcon: String) {
        floatingImgUrl = productInfoIcon
    }

    override fun updateCid(cid: String) {
        connectionManager?.cancelServerReplace(cid);
    }

    /**
     * The !! runs only when a manager exists, because a safe call skips evaluating its arguments
     * when the receiver is null.
     */
    override fun startConnectionWith(cid: String?) {
        connectionManager?.getExitServerMsg(cid!!)

    }

    /**
     * An empty code returns at once. Change detection must run before this.productCode is
     * overwritten, or serverChanged would always be false.
     */
    override fun connectServer(productCode: String?) {
        if (StringUtils.isEmpty(productCode)) return
        serverChanged = !TextUtils.equals(productCode, this.productCode)
        this.productCode = productCode
        addHttpSubscribe(ServiceHelper.fetchServiceInfo(productCode),
            object : CommonSubscriber<ResponseResult<ServiceInfo?>>() {
                override fun handleApiException(e: ApiException) {
                    SnackbarUtils.showWarning(
                        ResourceUtils.getFormattedString(R.string.server_err)
                    )
                }

                override fun onNext(result: ResponseResult<ServiceInfo?>) {
                    // An empty result shows a warning and keeps the previous serviceInfo and
                    // manager.
                    if (result.isEmpty) {
                        SnackbarUtils.showWarning(
                            ResourceUtils.getFormattedString(R.string.server_err)
                        )
                        return
                    }
                    serviceInfo = result.value
                    serviceInfo?.game_postfix = gamePostfix
                    logMessage(this, "方块命令${gamePostfix}")
                    mView!!.onServiceInfoLoaded(serviceInfo!!)
                    serviceInfo?.productcode = this@ServiceInfoPresenter.productCode
                    // Setup runs only on the first response or after the product code changes.
                    // Reloading the same product reuses the existing setup.
                    if (connectionManager == null || serverChanged!!) {
                        if (connectionManager == null) connectionManager =
                            ServerConnectionManager()
                        connectionManager?.let {
                            it.setup(
                                mActivity, this@ServiceInfoPresenter.productCode, serviceInfo,
                                object : ServerConnectionManager.ConnectionCallback {
                                    // Evaluated on each read, so it reflects the latest
                                    // loadServerConnection result.
                                    override val isQueued: Boolean
                                        get() = serverConnectionRes != null && serverConnectionRes!!.op_type == 1

                                    // Reloads service info for the current product. Since the code
                                    // is unchanged, the reload skips setup and only refreshes
                                    // serviceInfo and the ad.
                                    override fun onQueueCleared() {
                                        connectServer(this@ServiceInfoPresenter.productCode)
                                    }

                                    override fun onQueueChanged(queued: Boolean, waiting: Boolean) {
                                        mView!!.updateConnectState(queued, waiting)
                                    }
                                })
                        }
                    }
                    showServiceInfoAd(result.value?.getPopUpInfo())

                }
            })
    }

    /**
     * Needs productCode from connectServer. HTTP error 100003 shows the view as queued; any other
     * HTTP error reports null to the view. A null value is ignored and keeps the previous
     * serverConnectionRes.
     */
    override fun loadServerConnection() {
        if (TextUtils.isEmpty(productCode)) return
        addHttpSubscribe(getBcApi().serverConnection(productCode!!,PartnerHelper.getEncodedPartnerInfo()),
            object : CommonSubscriber<ResponseResult<ServerConnectionRes?>>() {
                override fun handHttpExceptionResponse(e: ApiException2?) {
                    super.handHttpExceptionResponse(e)
                    if (e!!.code == 100003) {
                        mView?.updateConnectState(true, false)
                        return
                    }
                    mView?.onServerConnectionLoaded(null)
                }

                override fun onNext(t: ResponseResult<ServerConnectionRes?>) {
                    if (t.value == null) return
                    serverConnectionRes = t.value
                    mView?.onServerConnectionLoaded(serverConnectionRes)
                }
            })
    }

    override fun loadOrder(productInfoId: Int) {
        addHttpSubscribe(getGatewayApi().order(productInfoId),
            object : CommonSubscriber<ResponseResult<HomeOrderBean?>>() {
                override fun onNext(t: ResponseResult<HomeOrderBean?>) {
                    mView!!.onOrderResult(t.value)
                }
            }, true)
    }

    /**
     * Sends platform_id fixed to "2" with the given filters. The view is updated only when the
     * result is non-empty and its value is non-null.
     */
    override fun loadMaybeLikeProducts(entryType: String, channel: String, productCode: String) {
        val params = mutableMapOf<String, String>()
        params["platform_id"] = "2"
        params["entry_type"] = entryType
        params["channel"] = channel
        params["product_code"] = productCode
        RxUtils.subscribeResponse(
            ApiHolder.businessCenterApi.getMaybeLikeProducts(params),
            object : CommonSubscriber<ResponseResult<MaybeLikeProductBean>>() {
                override fun onNext(objectRespResult: ResponseResult<MaybeLikeProductBean>) {
                    val maybeLikeProductBean = objectRespResult.valueOrNull
                    if (!objectRespResult.isEmpty && maybeLikeProductBean != null) {
                        mView?.showMaybeLikeProducts(maybeLikeProductBean)

                    }
                }
            })

    }


    /**
     * A non-null ad is saved through ServerConnectionManager, and its picture is preloaded only
     * when pic_url is present.
     */
    private fun showServiceInfoAd(ad: ServiceInfoAd?) {
        if (ad != null) {
            ServerConnectionManager.saveServiceInfoAd(ad)
        }
        if (ad != null && ad.pic_url != null) {
            GlideUtils.preloadSized(AppInfo.getContext(), ad.pic_url, Int.MIN_VALUE, Int.MIN_VALUE)
        }
    }

    override fun applyCidState(cid: String, rentAccount: Boolean) {
        connectionManager?.let {
            it.confirmRelease(cid, rentAccount)

        }
    }

    override fun startConnection(cid: String) {
        connectionManager?.let {
            it.restartServer(cid)
        }
    }

    /**
     * The floating image url is saved before the queue starts, even when no manager exists. The
     * three flags go to startQueue in the order rent account, time slot, queue assist.
     */
    override fun startConnectionByType(type: String, isRentAccount: Boolean, isTimeSlotIn: Boolean, isQueueAssist: Boolean) {
        AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", floatingImgUrl)
        connectionManager?.let {
            it.startQueue(isRentAccount, isTimeSlotIn, isQueueAssist)
        }
    }

    /**
     * A missing selected account, or a gcode of 0, connects at once. Otherwise the game status is
     * checked first and then the config, and only then does the connection start.
     */
    override fun checkGameStatusAndConnect(
        serverState: Boolean,
        isRental: Boolean,
        accountAssistantSelected: Boolean,
        connectType: Int,
        silentMode: Boolean
    ) {
        val gameAccountInfo = GameAccountStore.getSelectedGameService(mActivity, productCode)
        if (gameAccountInfo == null || gameAccountInfo.gcode == 0) {
            // Type is "3" when silent, else "1" when accountAssistantSelected, else "0"; silent mode
            // wins over accountAssistantSelected. The flags are passed in the order isRental,
            // silentMode, serverState.
            startConnectionByType(if (silentMode) "3" else if (accountAssistantSelected) "1" else "0", isRental, silentMode, serverState)
            return
        }
        addHttpSubscribe(getGatewayApi().getGameStatus(gameAccountInfo.gcode),
            object : CommonSubscriber<ResponseResult<StatusBean?>>() {
                override fun onNext(result: ResponseResult<StatusBean?>) {
                    mView!!.hidePromptDialog()
                    // An empty result falls through to the config check; a non-empty result must
                    // have status 1, or a toast is shown and the flow stops.
                    if (!result.isEmpty && result.value!!.status != 1) {
                        ToastHelper.getInstance()
                            .show(mActivity, mActivity.resources.getString(R.string.game_off_shelf))
                        return
                    }
                    checkGameConfigAndConnect(serverState, isRental, accountAssistantSelected, gameAccountInfo, connectType, silentMode)
                }
            }, true)
    }

    /**
     * The connection starts even when the server returns no config. Because it starts from onNext,
     * a request that ends in an error does not reach startConnectionByType here.
     */
    override fun checkGameConfigAndConnect(
        serverState: Boolean,
        isRental: Boolean,
        accountAssistantSelected: Boolean,
        gameAccount: GameAccountInfo?,
        connectType: Int,
        silentMode: Boolean
    ) {
        if (gameAccount == null) {
            startConnectionByType(if (silentMode) "3" else if (accountAssistantSelected) "1" else "0", isRental, silentMode, serverState)
            return
        }
        addHttpSubscribe(getGatewayApi().getGameConfigO(gameAccount.gcode),
            object : CommonSubscriber<ResponseResult<GameConfigAccount?>>() {
                override fun onNext(tRespResult: ResponseResult<GameConfigAccount?>) {
                    val configAccount = tRespResult.value
                    // Skips the version comparison when the local account has no updateversion.
                    if (configAccount != null && isNotEmpty(gameAccount.updateversion)) {
                        val updateversion = gameAccount.updateversion
                        val version = configAccount.version
                        // The local config is replaced only when its version is older than the
                        // server's; equal versions keep it.
                        if (GameAccountStore.compareVersion(updateversion, version) < 0) {
                            GameAccountStore.applyConfigAccount(gameAccount, configAccount)
                            GameAccountStore.updateGameConfig(gameAccount, productCode)
                        }
                    }
                    startConnectionByType(if (silentMode) "3" else if (accountAssistantSelected) "1" else "0", isRental, silentMode, serverState)
                }
            }, true)
    }

    /**
     * Has no effect before connectServer has created the manager.
     */
    fun setStreamFlag(isQueueAssist: Boolean) {
        connectionManager?.let {
            it.isQueueAssist = isQueueAssist
        }
    }

}
