/*
 * Fetches the server list, copies cached delays into it by resid and idc_id, caches the merged
 * result and hands it to the view. After a test, it uploads the measured delays, marks each
 * resource's selected idc as default, and merges the cache again. The view is held weakly, and
 * every request goes into one CompositeDisposable that onDestroy disposes. start must run before
 * loadSpeedList(true), because start creates the loading dialog.
 */
package com.lornelia.cloud.app.testserver;

import android.text.TextUtils;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connection.BcApi;
import com.lornelia.cloud.app.testserver.speedtest.SpeedListObservables;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.cloud.data.io.connection.SpeedSetRes;
import com.lornelia.cloud.api.error.GatewayApiException;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TestServerPresenter implements TestServerContract.Presenter {
    private final BcApi bcApi;
    /**
     * A weak reference, so a pending request does not keep the activity alive; getStringSafe and
     * mergeLatencyCache check isViewAttached before using it.
     */
    private final WeakReference<TestServerContract.View2> viewRef;
    private LoadingDialog loadingDialog;
    private final CompositeDisposable disposables;

    public TestServerPresenter(TestServerContract.View2 view) {
        this.viewRef = new WeakReference<>(view);
        // Registering with the view here means the view already has its presenter when start is
        // called.
        view.setPresenter(this);
        disposables = new CompositeDisposable();
        bcApi = ApiHolder.INSTANCE.getBcApi();
    }

    /**
     * Returns an empty string once the view has been released, instead of touching a missing
     * context.
     */
    private String getStringSafe(int resId){
        if(isViewAttached()) {
            return viewRef.get().getContext().getString(resId);
        }
        return "";
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * For every idc of each shown resource, scans the cached resources from the end. On a resid
     * match, it copies delay and netFluctuate for each equal idc_id and sets resId. After the
     * shown resource's last idc, the matched cached entry is removed so later resources skip it.
     * The backward index keeps that removal from skipping entries. Finally the view is refreshed.
     */
    private void mergeLatencyCache() {
        if (!isViewAttached()) {
            return;
        }
        String json = AppCache.getCacheValue("key_latency_data");
        SpeedListRes speedListRes = null;
        if (!TextUtils.isEmpty(json)) {
            speedListRes = GsonHelper.getGson().fromJson(json, SpeedListRes.class);
        }
        // With nothing cached, the view is not refreshed here.
        if (speedListRes == null || speedListRes.getList() == null || speedListRes.getList().isEmpty()) {
            return;
        }
        List<SpeedListRes.ListResponse> speedList = viewRef.get().getSpeedList();
        if (speedList == null) {
            return;
        }
        for (SpeedListRes.ListResponse response : speedList) {
            if (response.getIdc_list() == null) {
                continue;
            }
            for (SpeedListRes.IdcListResponse idcListResponse : response.getIdc_list()) {
                for (int i = speedListRes.getList().size() - 1; i >= 0; i--) {
                    SpeedListRes.ListResponse listResponse = speedListRes.getList().get(i);
                    if (listResponse == null || listResponse.getIdc_list() == null || listResponse.getIdc_list().size() == 0) {
                        continue;
                    }
                    if (listResponse.getResid() == response.getResid()) {
                        for (int j = 0; j < listResponse.getIdc_list().size(); j++) {
                            SpeedListRes.IdcListResponse idcInfo = listResponse.getIdc_list().get(j);
                            if (idcInfo.getIdc_id() == idcListResponse.getIdc_id()) {
                                idcListResponse.setDelay(idcInfo.getDelay());
                                idcListResponse.setNetFluctuate(idcInfo.getNetFluctuate());
                                idcListResponse.setResId(String.valueOf(response.getResid()));
                            }
                        }
                        if (idcListResponse == response.getIdc_list().get(response.getIdc_list().size() - 1)) {
                            speedListRes.getList().remove(listResponse);
                        }
                    }
                }
            }
        }

        viewRef.get().showResults(speedList);
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void start() {
        // The dialog uses the view's context, and loadSpeedList(true) calls show on it, so this
        // must run first.
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
        loadSpeedList(true);
    }

    @Override
    public void loadSpeedList(boolean showLoading) {
        // When offline, a toast is shown and no request or loading dialog follows.
        if (!NetworkUtil.isActiveNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showToast(getStringSafe(R.string.net_err));
            return;
        }
        if (showLoading) {
            loadingDialog.show();
        }
        disposables.add(RxUtils.subscribeResponse(bcApi.speedList("", PartnerHelper.getEncodedPartnerInfo()),
                new CommonSubscriber<ResponseResult<SpeedListRes>>() {
                    @Override
                    public void onNext(@NonNull ResponseResult<SpeedListRes> speedListResResponseResult) {
                        dismissLoading();
                        // A response without a value only closes the dialog, and the view keeps
                        // what it had.
                        if (speedListResResponseResult.getValue() != null) {
                            saveLatency(speedListResResponseResult.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoading();
                    }
                }));
    }

    /**
     * Copies delay and netFluctuate from the previously cached response into the new one, matching
     * by resid and idc_id, and skips entries with resid 0 or no idcs. The view is updated before
     * caching, and showSpeedList sorts these same lists in place, so the stored JSON holds the
     * sorted order. The extra is also cached on its own.
     */
    private void saveLatency(SpeedListRes speedListRes) {
        if (speedListRes != null && speedListRes.getList() != null) {
            String cacheValue = AppCache.getCacheValue("key_latency_data");
            if (!TextUtils.isEmpty(cacheValue)) {
                SpeedListRes listRes = GsonHelper.getGson().fromJson(cacheValue, SpeedListRes.class);
                if (listRes != null && listRes.getList() != null) {
                    for (SpeedListRes.ListResponse listResponse : speedListRes.getList()) {
                        if (listResponse == null || listResponse.getResid() == 0 || listResponse.getIdc_list() == null || listResponse.getIdc_list().isEmpty()) {
                            continue;
                        }
                        for (SpeedListRes.ListResponse detailResponse : listRes.getList()) {
                            if (detailResponse == null || listResponse.getResid() == 0 || detailResponse.getIdc_list() == null || detailResponse.getIdc_list().isEmpty()) {
                                continue;
                            }
                            if (listResponse.getResid() == detailResponse.getResid()) {
                                for (SpeedListRes.IdcListResponse idcListResponse : listResponse.getIdc_list()) {
                                    if (idcListResponse == null) continue;
                                    idcListResponse.setResId("" + listResponse.getResid());
                                    for (SpeedListRes.IdcListResponse detailIdcListResponse : detailResponse.getIdc_list()) {
                                        if (idcListResponse.getIdc_id() == detailIdcListResponse.getIdc_id()) {
                                            idcListResponse.setDelay(detailIdcListResponse.getDelay());
                                            idcListResponse.setNetFluctuate(detailIdcListResponse.getNetFluctuate());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            viewRef.get().showSpeedList(speedListRes);
            AppCache.putCache("key_latency_data", GsonHelper.getGson().toJson(speedListRes));
            if (speedListRes.getExtra() != null) {
                AppCache.putCache("key_latency_extra", GsonHelper.getGson().toJson(speedListRes.getExtra()));
            }
        }
    }

    /**
     * Marks as default the first idc whose id, compared as text, equals the resource's select_idc,
     * then merges cached delays. An empty list skips the marking but still merges.
     */
    private void applyDefaultIdc(List<SpeedSetRes.ListResponse> list) {
        if (list == null || list.size() == 0) {
            mergeLatencyCache();
            return;
        }
        List<SpeedListRes.ListResponse> speedList = viewRef.get().getSpeedList();
        if (speedList == null) {
            return;
        }
        for (SpeedSetRes.ListResponse response : list) {
            for (SpeedListRes.ListResponse speed : speedList) {
                if (response.getResid() == speed.getResid()) {
                    if (speed.getIdc_list() == null) continue;
                    for (SpeedListRes.IdcListResponse idcListResponse : speed.getIdc_list()) {
                        if (String.valueOf(idcListResponse.getIdc_id()).equals(String.valueOf(response.getSelect_idc()))) {
                            idcListResponse.set_default(true);
                            break;
                        }
                    }
                }
            }
        }
        mergeLatencyCache();
    }

    @Override
    public List<SpeedListRes.ListResponse> sortIdcByDelay(List<SpeedListRes.ListResponse> speedListRes, int startDelay, int endDelay) {
        if (speedListRes == null || speedListRes.size() == 0) {
            return new ArrayList<>();
        }
        if (startDelay != 0 && endDelay != 0) {
            for (int i = 0; i < speedListRes.size(); i++) {
                SpeedListRes.ListResponse response = speedListRes.get(i);
                List list = new ArrayList<>();
                List greatDelay = new ArrayList<>();
                List mediumDelay = new ArrayList<>();
                List longDelay = new ArrayList<>();
                List unknownDelay = new ArrayList<>();
                if (response.getIdc_list() != null) {
                    for (SpeedListRes.IdcListResponse idcListResponse : response.getIdc_list()) {
                        if (idcListResponse == null) continue;
                        if (TextUtils.isEmpty(idcListResponse.getDelay())) {
                            unknownDelay.add(idcListResponse);
                            continue;
                        }
                        int delay = Integer.parseInt(idcListResponse.getDelay());
                        if (delay <= startDelay) {
                            greatDelay.add(idcListResponse);
                        } else if (delay <= endDelay) {
                            mediumDelay.add(idcListResponse);
                        } else {
                            longDelay.add(idcListResponse);
                        }
                    }
                }
                if (greatDelay.size() > 0) {
                    Collections.sort(greatDelay);
                    list.addAll(greatDelay);
                }
                if (mediumDelay.size() > 0) {
                    Collections.sort(mediumDelay);
                    list.addAll(mediumDelay);
                }
                if (longDelay.size() > 0) {
                    Collections.sort(longDelay);
                    list.addAll(longDelay);
                }
                if (unknownDelay.size() > 0) {
                    Collections.sort(unknownDelay);
                    list.addAll(unknownDelay);
                }
                response.setIdc_list(list);
            }
        }
        return speedListRes;
    }

    @Override
    public void uploadSpeedSet(boolean isAutoSet, boolean needRefresh) {
        // An empty test result means no request is sent.
        List listResponses = SpeedListObservables.SpeedListApi.getSpeedList(false);
        if (listResponses == null || listResponses.size() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(3);
        // "1" marks an automatic choice and "0" a manual one, and the idc list is sent as JSON.
        params.put("is_auto", isAutoSet ? "1" : "0");
        params.put("idc_data", GsonHelper.getGson().toJson(listResponses));
        params.put("param_pub", PartnerHelper.getEncodedPartnerInfo());
        disposables.add(RxUtils.subscribeResponse(bcApi.speedSet(params), new CommonSubscriber<ResponseResult<SpeedSetRes>>() {
            @Override
            protected void handleGatewayApiException(GatewayApiException e) {
                super.handleGatewayApiException(e);
                // A gateway error still merges the cached delays, so the view shows the measured
                // values.
                mergeLatencyCache();
            }

            @Override
            public void onNext(@NonNull ResponseResult<SpeedSetRes> responseResult) {
                if (responseResult.getValue() != null && responseResult.getValue().getList() != null) {
                    applyDefaultIdc(responseResult.getValue().getList());
                    // The list is reloaded without the loading dialog, and only when the activity
                    // asked for a refresh.
                    if (needRefresh) {
                        loadSpeedList(false);
                    }
                }else{
                    mergeLatencyCache();
                }
            }
        }));
    }

    @Override
    public boolean isViewAttached() {
        // True only while the activity has not been collected.
        return viewRef != null && viewRef.get() != null;
    }
}
