/*
 * MVP contract for the server test screen. The presenter loads, sorts and uploads latency data,
 * and the view displays the list and hands back the sorted copy it holds.
 */
package com.lornelia.cloud.app.testserver;

import android.content.Context;

import com.lornelia.cloud.callbacks.mvp.BasePresenter;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.data.io.connection.SpeedListRes;

import java.util.List;

public interface TestServerContract {
    interface Presenter extends BasePresenter {
        void loadSpeedList(boolean showLoading);
        void uploadSpeedSet(boolean isAutoSet, boolean needRefresh);
        boolean isViewAttached();
        /**
         * Sorts each resource's idc list into delay bands, split at goodDelay and generalDelay.
         */
        List<SpeedListRes.ListResponse> sortIdcByDelay(List<SpeedListRes.ListResponse> speedListRes, int goodDelay, int generalDelay);
    }

    interface View2 extends BaseView<Presenter> {
        /** The screen's context (the activity). */
        Context getContext();

        void showToast(String msg);

        /**
         * Returns the sorted list last shown, which the presenter merges cached delays and
         * defaults into.
         */
        List<SpeedListRes.ListResponse> getSpeedList();
        void showSpeedList(SpeedListRes res);
        void showResults(List<SpeedListRes.ListResponse> servers);
    }
}
