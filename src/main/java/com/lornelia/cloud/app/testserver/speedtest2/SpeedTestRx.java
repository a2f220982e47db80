/*
 * Wraps a speed test run by SpeedTestManager as an Observable of status codes. Subscribing
 * registers a callback that emits each status it receives. The exception is status 3 with no
 * usable servers on the first pass: that result clears two cached lists and registers a new
 * callback in mode 1, whose results are always emitted.
 */
package com.lornelia.cloud.app.testserver.speedtest2;

import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.util.AppCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class SpeedTestRx {


    private static void runSpeedTest(final ObservableEmitter<Integer> emitter, final int mode) {

        SpeedTestManager.getInstance().registerListener(new SpeedTestListener.Callback2() {
            @Override
            public void onResult(int status, int delay, TestServerInfoNew.IdcListBean item, List<UseableIdc> useableIdcList) {
                if (status == 3) {
                    // Mode 0 is the first pass. Mode 1 never retries, so at most one retry happens
                    // per subscription.
                    if ((useableIdcList == null || useableIdcList.size() == 0) && mode == 0) {
                        AppCache.removeCache("UserIpList_Key");
                        AppCache.removeCache("UsableIdc_Key");
                        runSpeedTest(emitter, 1);
                    } else {
                        emitter.onNext(status);
                    }
                } else {
                    emitter.onNext(status);
                }

            }
        });
    }

    public static Observable<Integer> observeSpeedTest() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                runSpeedTest(e,0);
            }

        });
    }

}
