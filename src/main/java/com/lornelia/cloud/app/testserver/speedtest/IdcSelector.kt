/*
 * Measures latency to a server's groups of nodes and turns the results into cached per-group lists
 * of usable nodes. prepareTestNetwork flattens the groups into idcList and hands it to the
 * SpeedTester. Its callback copies each result back into the original SpeedListRes and counts
 * results until the total is reached, then saves merged latency history and calls selectGoodIdc.
 * selectGoodIdc ranks nodes by a filtered (auto) or unfiltered (manual) path and stores them in
 * AppCache under a key chosen by isTurn. State and progress live in fields shared by all these
 * steps and are pushed to the listener through notifyState.
 */
package com.lornelia.cloud.app.testserver.speedtest

import android.text.TextUtils
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.data.io.connection.TestNetworkInfoExtra
import com.lornelia.cloud.data.io.connection.TestNetworkLatencyLevel
import com.lornelia.cloud.net.params.RequestParamsBuilder
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppCache
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.JsonUtil
import com.lornelia.gamestream.core.utils.GSLog
import com.google.gson.reflect.TypeToken
import java.util.Collections

/**
 * One instance carries one run at a time: progress, testIndex, idcList and the pinger's listener
 * are shared fields, and each prepareTestNetwork call resets them.
 */
open class IdcSelector {
    /**
     * Nullable, but cancelPing and prepareTestNetwork dereference it with !!, so setting it to
     * null makes those calls throw.
     */
    var pinger: SpeedTester? = SpeedTester()
    /**
     * Holds the last value passed to notifyState, one of the STATE_ constants.
     */
    var state: Int = STATE_IDLE//当前的状态
    /**
     * selectIdcNoFilter replaces it with a per-group list; notifyState hands it to the listener on
     * STATE_FINISHED and reportIdcDelay submits it.
     */
    var usableIdcList = arrayListOf<SpeedListRes.IdcListResponse>()//可用节点列表
    /**
     * Substituted, in the same units as the string delay field, wherever a node has no measured
     * delay.
     */
    val defaultDelay: Int = 100//默认给的 一个超时 延迟
    /**
     * Percentage from 0 to 100 of results received in the current run, set only on reset and
     * inside prepareTestNetwork's callback.
     */
    var progress: Int = 0//当前进度
    val currentProgress: Int
        get() = progress
    val currentState: Int
        get() = state
    /**
     * Flat list of every node from all groups of the last loaded SpeedListRes; it is the list the
     * SpeedTester pings.
     */
    var idcList: ArrayList<SpeedListRes.IdcListResponse>? = arrayListOf()//可供ping的 列表
    /**
     * Number of ping results received in the current run, compared with the list size to detect
     * completion.
     */
    var testIndex = 0
    var listener: OnTestStateListener? = null

    /**
     * 添加listener
     */
    fun setTestListener(listener: OnTestStateListener?) {
        this.listener = listener
    }

    /**
     * 上报可用节点给 服务器
     */
    fun reportIdcDelay() {
        // Nothing is sent when no usable nodes are held.
        if (usableIdcList.size > 0) {
            val map = hashMapOf<String, String>()
            for (response in usableIdcList) {
                // Entries with idc_id 0 are left out, and if two entries share an id the later
                // delay overwrites the earlier. Example: ids 7 and 9 with delays 35 and 80 give
                // the map 7 to "35" and 9 to "80".
                if (response.idc_id != 0) {
                    map[response.idc_id.toString() + ""] = response.delay.toString()
                }
            }
            // The map is serialized and sent as the list parameter together with the common and
            // auth parameters.
            val params = RequestParamsBuilder.newBuilder().addCommonParams().addAuthParams()
                    .put("list", JsonUtil.toJson(map)).build()
            RxUtils.subscribeResponse(ApiHolder.gatewayApi.submitIdcDelay(params), DelaySubmitSubscriber())
        }
    }

    /**
     * Receives the submit response and does nothing with it.
     */
    class DelaySubmitSubscriber : CommonSubscriber<ResponseResult<Any>>() {
        override fun onNext(t: ResponseResult<Any>) {

        }
    }


    /**
     * 取消所有的ping
     */
    fun cancelPing() {
        // Stops pending pings through the SpeedTester; a null pinger throws here.
        pinger!!.cancelAll()
    }


    /**
     * 加载节点列表
     */
    fun loadIdcList(data: SpeedListRes) {
        // A null or empty input returns without touching idcList, so the previous list stays in
        // place.
        if (data.list == null || data.list!!.size == 0) {
            return
        }
        if (idcList == null) {
            idcList = arrayListOf()
        } else {
            idcList!!.clear()
        }

        // Each node is stamped with its group's resid as a string so a ping result can be traced
        // back to its group; addAll puts the same node objects into idcList, not copies.
        data.list!!.forEach { response ->
            if (response.idc_list != null) {
                response.idc_list!!.forEach { listResponse ->
                    listResponse.resId = "" + response.resid
                }
                idcList!!.addAll(response.idc_list!!)
            }
        }
    }

    /**
     * 准备测试网络
     */
    fun prepareTestNetwork(data: SpeedListRes, isAuto: Boolean, isTurn: Boolean = false) {
        GSLog.info("-prepareTestNetwork-> ")
        data.let {
            // An input without groups reports STATE_FAILED and starts no pings.
            if (it.list != null && it.list!!.size != 0) {
                loadIdcList(data)//更新列表
                // Captured once per call; the callback completes only when testIndex equals
                // exactly this many results.
                val totalSize = idcList!!.size
                progress = 0
                testIndex = 0
                notifyState(STATE_PROGRESS, null)
                // In manual mode pings still running from an earlier run are cancelled first; in
                // auto mode they are left running.
                if (!isAuto) cancelPing()
                // The listener is replaced on every call, so any later result is counted against
                // the newest run's totalSize.
                pinger!!.listener = object : SpeedTester.PingResultListener {
                    override fun onResult(info: SpeedListRes.IdcListResponse) {
                        GSLog.info("-prepareTestNetwork-> 1")
                        testIndex++
                        GSLog.info("--mTestIndex->$testIndex ,totalSize = $totalSize")
                        // Reaching the total finishes the run: progress becomes 100, outside turn
                        // mode the latency history is merged and saved, then nodes are selected
                        // from data.
                        if (testIndex == totalSize) {
                            GSLog.info("-prepareTestNetwork-> 2")
                            progress = 100
                            if (!isTurn) {
                                saveLatencyData(mergeLatencyData(data)) //每次都覆盖当前的网络数据集合
                            }
                            selectGoodIdc(isTurn, data, isAuto) //探测完成
                        } else {
                            GSLog.info("-prepareTestNetwork-> 3")
                            // Integer percentage of results received, e.g. 3 of 8 gives 100f * 3 /
                            // 8 = 37.5, truncated to 37.
                            progress = (100f * testIndex / totalSize).toInt()
                            progress.toString()
                            val resId = info.resId
                            // When the result carries a resId and turn mode is off, only the group
                            // whose resid matches is searched. The first node in it with the same
                            // ip takes the result's delay and fluctuation and is reported.
                            if (!TextUtils.isEmpty(resId) && !isTurn) {
                                GSLog.info("-prepareTestNetwork-> 5")
                                data.list!!.forEach {
                                    GSLog.info("-prepareTestNetwork-> 5.1")
                                    if (isTurn || (it.resid != 0 && (it.resid.toString() + "").equals(resId))) {
                                        GSLog.info("-prepareTestNetwork-> 5.2")
                                        if (it.idc_list != null) {
                                            GSLog.info("-prepareTestNetwork-> 5.3")
                                            for (listResponse in it.idc_list!!) {
                                                GSLog.info("-prepareTestNetwork-> 5.4")
                                                if (isTurn) {
                                                    if (!TextUtils.isEmpty(listResponse.realip) && listResponse.realip.equals(info.realip)) {
                                                        GSLog.info("-prepareTestNetwork-> 4.3  delay = ${info.delay} ,netFluctuate = ${info.netFluctuate}")
                                                        listResponse.delay = info.delay
                                                        listResponse.netFluctuate = info.netFluctuate
                                                        notifyState(STATE_PROGRESS, listResponse)
                                                    }
                                                } else if (!TextUtils.isEmpty(listResponse.ip) && listResponse.ip.equals(info.ip)) {
                                                    GSLog.info("-prepareTestNetwork-> 5.4.1")
                                                    listResponse.delay = info.delay
                                                    listResponse.netFluctuate = info.netFluctuate
                                                    notifyState(STATE_PROGRESS, listResponse)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without a resId, or in turn mode, every group is searched. Turn
                                // mode matches on realip, otherwise on ip, and every match, not
                                // only the first, is updated, including its resId, and reported.
                                GSLog.info("-prepareTestNetwork-> 4")
                                data.list!!.forEach {
                                    GSLog.info("-prepareTestNetwork-> 4.1")
                                    if (it.idc_list != null) {
                                        it.idc_list!!.forEach { listResponse ->
                                            if (isTurn) {
                                                if (!TextUtils.isEmpty(listResponse.realip) && listResponse.realip.equals(info.realip)) {
                                                    GSLog.info("-prepareTestNetwork-> 4.3  delay = ${info.delay} ,netFluctuate = ${info.netFluctuate}")
                                                    listResponse.delay = info.delay
                                                    listResponse.netFluctuate = info.netFluctuate
                                                    listResponse.resId = info.resId
                                                    notifyState(STATE_PROGRESS, listResponse)
                                                }
                                            } else if (!TextUtils.isEmpty(listResponse.ip) && listResponse.ip.equals(info.ip)) {
                                                GSLog.info("-prepareTestNetwork-> 4.3  delay = ${info.delay} ,netFluctuate = ${info.netFluctuate}")
                                                listResponse.delay = info.delay
                                                listResponse.netFluctuate = info.netFluctuate
                                                listResponse.resId = info.resId
                                                notifyState(STATE_PROGRESS, listResponse)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // startTesting receives the turn flag along with the flat list.
                pinger!!.startTesting(idcList!!, isTurn)
            } else {
                notifyState(STATE_FAILED, null)
            }
        }
    }


    /**
     * 保存 当前的 延迟数据 json
     */
    fun saveLatencyData(latencyData: SpeedListRes?) {
        // Null input is ignored, leaving the previous cache in place.
        if (latencyData != null) {
            AppCache.putCache(KEY_LATENCY_DATA, GsonHelper.getGson().toJson(latencyData))
        }
    }

    /**
     * 获取 节点延迟数据列表
     */
    fun getLatencyData(): SpeedListRes? {
        // Returns null when nothing is cached; otherwise parses the JSON written by
        // saveLatencyData.
        val cacheValue = AppCache.getCacheValue(KEY_LATENCY_DATA)
        var mSpeedListRes: SpeedListRes? = null
        if (!TextUtils.isEmpty(cacheValue)) {
            mSpeedListRes = GsonHelper.getGson().fromJson(cacheValue, object : TypeToken<SpeedListRes>() {}.type)
        }
        return mSpeedListRes
    }

    /**
     * 选择好的 节点，不必过滤条件
     */
    fun selectIdcNoFilter(isTurn: Boolean = false, res: SpeedListRes, extra: TestNetworkInfoExtra) {
        // Manual path: every node is kept and only ranked, never dropped.
        GSLog.info("-selectIdcNoFilter--> ")
        val list = res.list
        // An empty input returns without notifying the listener, so the state stays as it was.
        if (list == null || list.size == 0) {
            GSLog.info("-selectIdcNoFilter--> 1")
            return
        }
        //可用节点
        val listUseAble = arrayListOf<SpeedListRes.ListResponse>()
        val middle = extra.delay_param.inferior
        val netNormal = extra.netWork_param.inferior
        // A zero inferior value in either the delay or the fluctuation settings reports
        // STATE_FAILED and caches nothing.
        if (middle == 0 || netNormal == 0) {
            notifyState(STATE_FAILED, null)
            GSLog.info("-selectIdcNoFilter--> 2")
            return
        } else {
            for (response in list) {
                val listId = arrayListOf<SpeedListRes.IdcListResponse>()
                // An empty group is skipped, as on the auto path.
                if (response.idc_list == null || response.idc_list!!.isEmpty()) {
                    continue
                }
                // A delay string that does not parse as an integer makes toInt throw; a missing
                // delay uses defaultDelay.
                for (listResponse in response.idc_list!!) {
                    val lastDelay: Int;
                    if (!TextUtils.isEmpty(listResponse.delay))
                        lastDelay = listResponse.delay!!.toInt()
                    else
                        lastDelay = defaultDelay
                    val usingLevel: Int;
                    // Strictly below the excellent threshold counts as excellent; the auto path
                    // uses <= here. Otherwise the medium threshold is the upper delay bound for
                    // good.
                    if (lastDelay < extra.delay_param.excellent) {
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_EXCELLENT
                    } else if (lastDelay <= extra.delay_param.medium) {
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_GOOD
                    } else
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_NORMAL
                    setUsableIdcList(isTurn, listResponse, listId, lastDelay, usingLevel)
                }
                // Sorting uses the node type's own ordering; lists of zero or one entries are left
                // as they are.
                if (listId.size > 1) {
                    Collections.sort(listId)//进行排序，默认是升序
                }
                val listResponse = SpeedListRes.ListResponse()
                listResponse.resid = response.resid
                listResponse.idc_list = arrayListOf()
                listResponse.idc_list = listId
                // Reassigned for each group, so after the loop usableIdcList holds only the last
                // non-empty group's sorted list, which STATE_FINISHED delivers.
                usableIdcList = listId
                listUseAble.add(listResponse)
            }
            //存储一个可以用的节点列表
            putUsableIdc(isTurn, listUseAble)
            // The lists are cached before listeners hear STATE_FINISHED, so a listener reading
            // getUsableIdcs sees this run's result.
            notifyState(STATE_FINISHED, null)
        }
    }

    /**
     * 选择 idc 好的 节点
     */
    fun selectGoodIdc(isTurn: Boolean = false, res: SpeedListRes, isAuto: Boolean) {
        GSLog.info("--selectGoodIdc-->")
        // These fixed thresholds are built on every call and passed to both paths, so selection
        // started here uses no other thresholds.
        val latencyPreItem = TestNetworkLatencyLevel(30, 40, 67)
        val stutterPreItem = TestNetworkLatencyLevel(0, 0, 65)
        val preItem = TestNetworkInfoExtra("", 0, 0, 5, latencyPreItem, stutterPreItem)
        if (isAuto) {
            selectAutoGoodIdc(isTurn, res, preItem)
        } else {
            selectIdcNoFilter(isTurn, res, preItem)
        }
    }

    /**
     * In turn mode a new node copies the address, port and identity fields plus the delay, and
     * gets no level. Otherwise a node is built from idc_id, delay, level, fluctuation and queue
     * number, and a null fluctuation or queue number throws.
     */
    private fun setUsableIdcList(isTurn: Boolean = false, response: SpeedListRes.IdcListResponse, listId: ArrayList<SpeedListRes.IdcListResponse>, delay: Int, usingLevel: Int) {
        if (isTurn) {
            val idcListResponse = SpeedListRes.IdcListResponse()
            idcListResponse.doamin = response.doamin
            idcListResponse.port = response.port
            idcListResponse.port_ssl = response.port_ssl
            idcListResponse.innerip = response.innerip
            idcListResponse.realip = response.realip
            idcListResponse.idcid = response.idcid
            idcListResponse.name = response.name
            idcListResponse.id = response.id
            idcListResponse.delay = delay.toString()
            listId.add(idcListResponse)
        } else {
            listId.add(SpeedListRes.IdcListResponse(response.idc_id, delay.toString(), usingLevel, response.netFluctuate!!, response.queue_num!!))
        }
    }


    /**
     * 自动模式 选择 可用的 节点列表
     */
    fun selectAutoGoodIdc(isTurn: Boolean = false, mSpeedListRes: SpeedListRes, extra: TestNetworkInfoExtra) {
        GSLog.info("-selectAutoGoodIdc--> ")
        val list = mSpeedListRes.list
        if (list == null || list.size == 0) {
            GSLog.info("-selectAutoGoodIdc--> 1")
            return
        }
        //可用节点
        var lastDelay: Int = defaultDelay
        var netFluctuate: Double;
        val listUseAble = arrayListOf<SpeedListRes.ListResponse>()
        val middle = extra.delay_param.inferior
        val netNormal = extra.netWork_param.inferior
        if (middle == 0 || netNormal == 0) {
            notifyState(STATE_FAILED, null)
            GSLog.info("-selectAutoGoodIdc--> 2")
            return
        } else {
            for (response in list) {
                val listId = arrayListOf<SpeedListRes.IdcListResponse>()
                if (response.idc_list == null || response.idc_list!!.isEmpty()) {
                    GSLog.info("-selectAutoGoodIdc--> 3")
                    continue
                }
                //过滤掉丢包率高的
                val totalLast = response.idc_list!!.size
                // Filtering applies only to groups of five or more nodes, where a node is dropped
                // if its delay is missing or above the delay inferior threshold, or its
                // fluctuation is above the network inferior threshold. Example with limits 60 and
                // 5: delay "45" with fluctuation 3.0 is kept, while "70" is dropped. Smaller
                // groups keep every node.
                for (listResponse in response.idc_list!!) {
                    if (totalLast >= 5) {
                        if (!TextUtils.isEmpty(listResponse.delay)) {
                            lastDelay = listResponse.delay!!.toInt()
                            if (lastDelay <= middle) {//pass
                                // A null fluctuation on a node that passed the delay check throws
                                // here.
                                netFluctuate = listResponse.netFluctuate!!
                                if (netFluctuate <= netNormal) {//pass

                                } else {
                                    continue
                                }
                            } else {
                                continue
                            }
                        } else {
                            continue
                        }
                    } else {
                        if (!TextUtils.isEmpty(listResponse.delay))
                            lastDelay = listResponse.delay!!.toInt()
                        else
                            lastDelay = defaultDelay
                    }
                    var usingLevel: Int;
                    // Unlike the manual path, a delay equal to the excellent threshold counts as
                    // excellent.
                    if (lastDelay <= extra.delay_param.excellent) {
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_EXCELLENT
                    } else if (lastDelay <= extra.delay_param.medium) {
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_GOOD
                    } else
                        usingLevel = SpeedListRes.IdcListResponse.LEVEL_NORMAL
                    setUsableIdcList(isTurn, listResponse, listId, lastDelay, usingLevel)
                }
                // If filtering dropped every node in the group, all of them are re-added
                // unfiltered. An entry with no delay is given defaultDelay.
                if (listId.size == 0) {//如果没有可用 的节点
                    for (listResponse in response.idc_list!!) {
                        if (!TextUtils.isEmpty(listResponse.delay)) {
                            lastDelay = listResponse.delay!!.toInt()
                        } else {
                            lastDelay = defaultDelay
                        }
                        var usingLevel: Int;
                        if (lastDelay <= extra.delay_param.excellent) {
                            usingLevel = SpeedListRes.IdcListResponse.LEVEL_EXCELLENT
                        } else if (lastDelay <= extra.delay_param.medium) {
                            usingLevel = SpeedListRes.IdcListResponse.LEVEL_GOOD
                        } else
                            usingLevel = SpeedListRes.IdcListResponse.LEVEL_NORMAL
                        setUsableIdcList(isTurn, listResponse, listId, lastDelay, usingLevel)
                    }
                }
                if (listId.size > 1) {
                    Collections.sort(listId)//进行排序，默认是升序
                }
                //处理auto 接口最大的 IDC 节点数
                val listResponse = SpeedListRes.ListResponse()
                listResponse.resid = response.resid
                // The sorted list is capped at max_idc entries; e.g. seven nodes with max_idc 5
                // keep the five that sort first, as a subList view backed by listId.
                val maxIdc = extra.max_idc
                if (listId.size <= maxIdc) {
                    listResponse.idc_list = listId
                } else {
                    listResponse.idc_list = listId.subList(0, maxIdc)
                }

                listUseAble.add(listResponse)
            }
            //存储一个可以用的节点列表
            putUsableIdc(isTurn, listUseAble)
            // This path never assigns usableIdcList, so STATE_FINISHED reports whatever list an
            // earlier manual run left there.
            notifyState(STATE_FINISHED, null)
        }
    }

    /**
     * 存储可用的idc 列表
     */
    fun putUsableIdc(isTurn: Boolean = false, data: List<SpeedListRes.ListResponse>) {
        GSLog.info("putUsableIdc " + data.size)
        // Turn and normal results go to separate keys, so one never overwrites the other.
        if (isTurn) {
            AppCache.putCache(KEY_USABLE_IDC_LIST_TURN, GsonHelper.getGson().toJson(data))
        } else
            AppCache.putCache(KEY_USABLE_IDC_LIST, GsonHelper.getGson().toJson(data))
    }

    /**
     * 获取可用idc 节点
     */
    fun getUsableIdcs(isTurn: Boolean = false): ArrayList<SpeedListRes.ListResponse> {
        // Any exception while reading the cache is treated as an empty value.
        val json: String = try {
            if (isTurn) AppCache.getCacheValue(KEY_USABLE_IDC_LIST_TURN) else AppCache.getCacheValue(KEY_USABLE_IDC_LIST)
        } catch (ignore: Exception) {
            ""
        }
        // An empty or missing value yields a new empty list rather than null.
        if (!TextUtils.isEmpty(json)) {
            GSLog.info("-getUsableIdcs-> " + json)
            val data = GsonHelper.getGson().fromJson<ArrayList<SpeedListRes.ListResponse>>(json, object : TypeToken<ArrayList<SpeedListRes.ListResponse>>() {}.type)
            return data
        }
        return arrayListOf()
    }

    //单一的一个 region 头
    fun mergeLatencyData(latencyData: SpeedListRes?): SpeedListRes? {
        // Returns the input unchanged when there is no history or the history has no groups.
        var res = latencyData
        val historyLatencyData = getLatencyData()
        if (historyLatencyData?.list != null)
            historyLatencyData.list.let {
                if (it!!.size == 0) {
                    return res//返回原始状态
                }
            }
        else
            return res
        if (res?.list != null && res.list!!.size != 0) {
            //如果服务器发过来的 是 单一的一组 的 节点
            if (res.list!!.size == 1) {
                var isExists = false
                historyLatencyData.list!!.forEach { listResponse ->
                    res!!.list!!.forEach {
                        if (listResponse.resid == it.resid) {
                            isExists = true
                            listResponse.idc_list = it.idc_list
                        }
                    }
                }
                if (!isExists)
                    historyLatencyData.list!!.add(res.list!![0])
                res = historyLatencyData
            }
        }
        return res
    }

    fun notifyState(state: Int, idc: SpeedListRes.IdcListResponse?) {
        // The state is recorded even when no listener is set.
        this.state = state
        if (listener != null) {
            // Only STATE_FINISHED carries the usable list; other states pass null for it.
            if (state == STATE_FINISHED)
                listener!!.onStateChanged(STATE_FINISHED, progress, idc, usableIdcList)
            else
                listener!!.onStateChanged(state, progress, idc, null)
        }
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to setTestListener.
     */
    fun interface OnTestStateListener {
        fun onStateChanged(state: Int, mCurrentProgress: Int, idc: SpeedListRes.IdcListResponse?, data: ArrayList<SpeedListRes.IdcListResponse>?)
    }

    companion object {
        /**
         * State values stored by notifyState and passed to onStateChanged.
         */
        const val STATE_IDLE = 1
        const val STATE_PROGRESS = 2
        const val STATE_FINISHED = 3
        const val STATE_FAILED = 4
        /**
         * AppCache keys for the normal and turn usable lists and for the saved latency history.
         */
        const val KEY_USABLE_IDC_LIST = "key_usable_idc_list"
        const val KEY_USABLE_IDC_LIST_TURN = "key_turn_usable_idc_list"
        const val KEY_LATENCY_DATA = "key_latency_data"
        const val KEY_LATENCY_EXTRA = "key_latency_extra"
    }
}
