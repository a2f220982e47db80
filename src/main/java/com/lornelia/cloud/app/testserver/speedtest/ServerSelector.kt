/*
 * Decides whether server rooms can be taken from the cache or must be fetched and tested again.
 * resolveServers stores the listener on the inherited IdcSelector, then branches on the inherited
 * state: it answers from the cached usable list, reports the current progress, or calls
 * fetchServerInit. fetchServerInit compares the IP returned by serverInit with the stored user
 * IPs. A known IP ends with state 3; a new IP, an empty reply or an error leads to fetchSpeedList.
 * fetchSpeedList hands the list to prepareTestNetwork, or reports state 4 on an API error.
 * scheduleIdleLoad defers one fetchServerInit until the looper is idle.
 */
package com.lornelia.cloud.app.testserver.speedtest

import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import com.lornelia.base.components.AppInfo
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.data.io.connection.ServerInitRes
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.error.ApiException
import com.lornelia.cloud.util.ActionThrottle
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppCache
import com.lornelia.cloud.util.LoginManager
import com.lornelia.cloud.util.NetworkUtil
import com.lornelia.cloud.util.PartnerHelper
import com.lornelia.cloud.util.RxUtils
import com.google.gson.reflect.TypeToken

class ServerSelector : IdcSelector() {

    private object ServerSelectorHolder {
        var instance = ServerSelector()
    }

    companion object ServerSelectorAccessor {
        /**
         * This is the single ServerSelector built by the private holder object; because it is a
         * var, callers read whatever instance it currently holds.
         */
        var instance = ServerSelectorHolder.instance
    }

    fun resolveServers(listener: IdcSelector.OnTestStateListener?) {
        // The listener is set before branching, so the cache and state-2 replies below reach it
        // through this.listener.
        super.setTestListener(listener)
        when (state) {
            // States 1 and 3 try the cache first. A cached list is used only if it is non-empty
            // and a stored user IP list exists; otherwise the server is asked again.
            1, 3 -> {
                // use the cached usable idc list when available
                val cachedUsable = ArrayList<SpeedListRes.IdcListResponse>()
                val cachedSelected = AppCache.getCacheValue("key_usable_idc_list")
                if (!TextUtils.isEmpty(cachedSelected)) {
                    cachedUsable.addAll(GsonHelper.getGson().fromJson(cachedSelected, object : TypeToken<List<SpeedListRes.ListResponse>>() {}.type))
                    if (cachedUsable.size != 0 && AppCache.getUserIpList() != null) {
                        this.listener?.onStateChanged(3, 100, null, cachedUsable)
                        // After answering from the cache, the listener is detached.
                        setTestListener(null)
                    } else {
                        fetchServerInit()
                    }
                } else {
                    fetchServerInit()
                }
            }
            // State 4 always goes back to the server. State 2 only reports the current progress
            // without a request, and any other state does nothing.
            4 -> fetchServerInit()
            2 -> this.listener?.onStateChanged(2, progress, null, null)
        }
    }

    fun fetchSpeedList() {
        // Members send an empty product code; every other user type sends PRODUCT119.
        val productCode = if ("member" == LoginManager.getUserType()) {
            ""
        } else {
            "PRODUCT119"
        }
        RxUtils.subscribeResponse(ApiHolder.bcApi.speedList(productCode, PartnerHelper.getEncodedPartnerInfo()), object : CommonSubscriber<ResponseResult<SpeedListRes>>() {
            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
                // An API error is reported as state 4.
                notifyState(4, null)
            }

            override fun onNext(res: ResponseResult<SpeedListRes>) {
                // An empty reply or a null value returns without reporting any state.
                if (res.isEmpty || res.value == null) {
                    return
                }
                val response: SpeedListRes = res.value!!
                prepareTestNetwork(response, true)
            }
        })
    }

    fun fetchServerInit() {
        // Without an active network, nothing is requested and no state is reported.
        if (!NetworkUtil.isActiveNetworkAvailable(AppInfo.getContext())) return
        RxUtils.subscribeResponse(ApiHolder.bcApi.serverInit("", PartnerHelper.getEncodedPartnerInfo()), object : CommonSubscriber<ResponseResult<ServerInitRes>>() {
            override fun handleApiException(t: ApiException?) {
                super.handleApiException(t)
                // A failed init request still falls through to the speed list request.
                fetchSpeedList()
            }

            override fun onNext(res: ResponseResult<ServerInitRes>) {
                if (res.isEmpty || res.value == null) {
                    fetchSpeedList()
                } else {
                    val userIpList = AppCache.getUserIpList()
                    // No tested network yet: this one is recorded and tested.
                    if (userIpList == null || userIpList.isEmpty()) {
                        AppCache.addUserIp(res.value!!.ip)
                        fetchSpeedList()
                        return
                    }
                    for (ip in userIpList) {
                        // A blank IP never matches. Example: with stored IPs [A, B], a reply of B
                        // reports state 3 and runs no test, while a reply of C is stored and the
                        // speed list is fetched.
                        if (TextUtils.isEmpty(res.value!!.ip) || res.value!!.ip != ip) continue
                        notifyState(3, null)
                        return
                    }
                    // A new network: recorded and tested again.
                    AppCache.addUserIp(res.value!!.ip)
                    fetchSpeedList()
                }
            }
        })
    }

    fun scheduleIdleLoad() {
        // Skipped when the throttle reports frequent use or when automatic server selection is
        // off.
        if (ActionThrottle.isLongTapAFrequent()) return
        if (!LoginManager.isAutoSelectIdc()) return
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                fetchServerInit()
                // Returning false removes the handler, so each call runs fetchServerInit once,
                // when the calling thread's looper next goes idle.
                return false
            }
        })
    }
}
