package com.lornelia.cloud.app.testserver.speedtest

import com.lornelia.cloud.data.io.connection.SpeedListRes
import com.lornelia.cloud.util.AppCache
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SpeedListObservables {
    companion object SpeedListApi {
        fun getSpeedList(forceRefresh: Boolean = false): java.util.ArrayList<SpeedListRes.ListResponse>? {
            return ServerSelector.instance.getUsableIdcs(forceRefresh)
        }

        /**
         * The measured server rooms as submitted after a speed test (ServerConnectionManager's
         * name for getSpeedList()).
         */
        fun getIdcDataList(): java.util.ArrayList<SpeedListRes.ListResponse>? = getSpeedList()

        /**
         * Runs the server-room test (ServerConnectionManager's name for observeLoad()): emits the
         * test states (2 testing, 3 done, 4 failed).
         */
        fun testIdc(): Observable<Int>? = observeLoad()

        fun observeLoad(): Observable<Int>? {
            return Observable.create(object : ObservableOnSubscribe<Int> {
                override fun subscribe(emitter: ObservableEmitter<Int>) {
                    requestServers(emitter, 0)
                }
            })
        }

        /**
         * isFromStart is 0 on the first call and 1 on the retry, so an empty list on the second
         * try is emitted as state 3.
         */
        private fun requestServers(emitter: ObservableEmitter<Int>, isFromStart: Int) {
            ServerSelector.instance.resolveServers(object : IdcSelector.OnTestStateListener {
                override fun onStateChanged(state: Int, progress: Int, currentIdc: SpeedListRes.IdcListResponse?, idcList: java.util.ArrayList<SpeedListRes.IdcListResponse>?) {
                    // an empty result on the first try clears the cache and requests again
                    if (state == 3 && (idcList == null || idcList.size == 0) && isFromStart == 0) {
                        requestServers(emitter, 1)
                        AppCache.removeCache("UserIpList_Key")
                        AppCache.removeCache("UsableIdc_Key")
                    } else {
                        emitter.onNext(state)
                    }
                }
            })
        }
    }
}
