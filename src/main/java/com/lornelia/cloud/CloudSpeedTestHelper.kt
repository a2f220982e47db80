/*
 * Runs a network speed test against a caller-supplied server list and shows its progress in a
 * non-cancelable dialog. startSpeedTest converts the beans with toSpeedListRes and hands them to
 * an IdcSelector. It then builds the dialog and attaches a listener that updates the dialog and
 * forwards each status, with optional JSON data, to block. Cancelling from the dialog detaches
 * that listener before stopping the ping.
 */
package com.lornelia.cloud

import android.content.Context
import com.lornelia.base.util.GsonHelper
import com.lornelia.cloud.app.testserver.speedtest.IdcSelector
import com.lornelia.cloud.app.testserver.speedtest.SpeedListObservables
import com.lornelia.cloud.app.testserver.widget.CloudComputerTestServerDialog
import com.lornelia.cloud.bean.TransferSpeedList
import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.gamestream.core.utils.GSLog
import java.util.ArrayList
import kotlin.jvm.JvmStatic

object CloudSpeedTestHelper {

    /**
     * JSON array of two server entries whose keys match the fields toSpeedListRes copies from each
     * bean.
     */
    val testServerJson = """ [
            {
                "domain": "https://www.baidu.com/",
                "port": 3487,
                "port_ssl": 5349,
                "innerip": "1.23.2",
                "realip": "1.1.1.1",
                "idcid": 0,
                "name": "华南10",
                "id": 2
            },
            {
                "domain": "https://speed.cloudhost.example/",
                "port": 3487,
                "port_ssl": 5349,
                "innerip": "203.0.113.3",
                "realip": "203.0.113.3",
                "idcid": 0,
                "name": "西南2",
                "id": 3
            }
        ]"""


    /**
     * One field shared by every call. A new call replaces it; each listener uses the dialog
     * created by its own call.
     */
    private var testDialog: CloudComputerTestServerDialog? = null

    /**
     * Returns as soon as the listener is attached; results arrive later through block, whose
     * dialog argument is this call's dialog and is never null.
     */
    @JvmStatic
    fun startSpeedTest(
        mContext: Context,
        list: ArrayList<TransferSpeedList.Bean> = arrayListOf(),
        block: (dialog: CloudComputerTestServerDialog?, data: String, status: Int) -> Unit
    ) {

        val idcSelector = IdcSelector()
        idcSelector.prepareTestNetwork(toSpeedListRes(list), false, true)
        val dialog = CloudComputerTestServerDialog(mContext).also {
            // Back press and outside taps can't dismiss the dialog, so only the cancel callback
            // below ends the test early.
            it.setCancelable(false)
            it.setCancelCallback(object : CloudComputerTestServerDialog.CancelCallback{
                override fun onCancel() {
                    // Detaching the listener first stops onStateChanged from calling block during
                    // or after the cancelled ping.
                    idcSelector.setTestListener(null)
                    idcSelector.cancelPing()
                    StatisticsReporter.reportTestResult("3")
                }
            })
            it.create()
        }
        testDialog = dialog
        // The listener below reports to the dialog created by this call.
        idcSelector.setTestListener(object : IdcSelector.OnTestStateListener {
            override fun onStateChanged(
                status: Int,
                progress: Int,
                selectIdc: SpeedListRes.IdcListResponse?,
                arrayList: java.util.ArrayList<SpeedListRes.IdcListResponse>?
            ) {
                GSLog.info("-onTestNetworkResult--> status = $status ,progress = $progress")
                // Status 1 resets progress to 0. Statuses 2 and 3 show the given progress, and 4
                // leaves the dialog unchanged. Any other code is only logged. For example, status
                // 2 with progress 40 sets the dialog to 40 and calls block(dialog, "", 2).
                when (status) {
                    1 -> {
                        dialog.setProgress(0)
                        block(dialog, "", status)
                    }
                    2 -> {
                        dialog.setProgress(progress)
                        block(dialog, "", status)
                    }
                    3 -> {
                        dialog.setProgress(progress)
                        // Only status 3 carries data: the speed list as JSON, or, when
                        // getSpeedList returns null, the serialized empty-string fallback.
                        block(dialog, GsonHelper.getGson().toJson(SpeedListObservables.getSpeedList(true) ?:"" ), status)
                    }
                    4 -> {
                        block(dialog, "", status)
                    }
                }
            }
        })
    }


    @JvmStatic
    fun toSpeedListRes(list: ArrayList<TransferSpeedList.Bean>): SpeedListRes {


        // All entries go into one ListResponse; an empty input list yields a single ListResponse
        // with an empty idc_list, in input order otherwise.
        val speedListRes = SpeedListRes()

        val idcList = arrayListOf<SpeedListRes.IdcListResponse>()
        list.forEach {
                val idcListResponse = SpeedListRes.IdcListResponse()
                idcListResponse.doamin = it.domain
                idcListResponse.port = (it.port)
                idcListResponse.port_ssl = (it.port_ssl)
                idcListResponse.innerip = (it.innerip)
                idcListResponse.realip = (it.realip)
                idcListResponse.idcid = (it.idcid)
                idcListResponse.name = (it.name)
                idcListResponse.id = (it.id)
                // Every entry gets this same delay string, whatever the bean holds.
                idcListResponse.delay = ("88")
                idcList.add(idcListResponse)
        }

        val listResponse = SpeedListRes.ListResponse()
        listResponse.idc_list = idcList
        val listResponsesList = arrayListOf(listResponse)
        speedListRes.list = listResponsesList


        return speedListRes
    }
}
