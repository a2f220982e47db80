/*
 * Each request goes through RxUtils.subscribeResponse with a CommonSubscriber, and its result is
 * handed to the callback passed in. A result's value goes to onSuccess. An error first runs the
 * base subscriber's handling and then reaches onFail or onFailure. The two read callbacks also
 * learn whether the error was an IOException, which their interfaces take as a network failure;
 * any other throwable counts as the server refusing. Nothing is cached, so every call starts a new
 * request.
 */
package com.lornelia.cloud.module.presenter;

import android.content.Context;

import com.lornelia.base.components.AppInfo;

import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.ScoreReason;
import com.lornelia.cloud.app.serviceinfo.scorsystem.bean.UsedServerInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.module.callback.ScoreReasonCallback;
import com.lornelia.cloud.module.callback.ScoreUploadCallback;
import com.lornelia.cloud.module.callback.UsedServerInfoCallback;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.RxUtils;

import java.io.IOException;
import java.util.List;

/**
 * Requests of the rating dialog: the rated session, the reason list and the upload. Each answer
 * goes to the callback passed in.
 */
public class ScorePresenter {

    /** serverId is the session's pay code. */
    public void requestUsedServerInfo(String serverId, final UsedServerInfoCallback callback) {
        RxUtils.subscribeResponse(ApiHolder.INSTANCE.getBaseApi().getUsedServerInfo(
                RequestParamsBuilder.create("paycode", serverId).build()),
                new CommonSubscriber<ResponseResult<UsedServerInfo>>() {
                    @Override
                    public void onNext(ResponseResult<UsedServerInfo> result) {
                        // The value is passed on without a check, so the callback gets whatever
                        // getValueOrNull returns.
                        callback.onSuccess(result.getValueOrNull());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so CommonSubscriber's own error handling still
                        // happens before the callback is told.
                        super.onError(e);
                        // IOException covers transport failures such as a lost connection; any
                        // other throwable gives networkError false.
                        callback.onFail(e instanceof IOException, e.getMessage());
                    }
                });
    }

    public void requestScoreReasons(final ScoreReasonCallback callback) {
        // Partner data can be null, and then null is added as the appkey.
        PartnerData partner = PartnerHelper.getPartnerData(AppInfo.getContext());
        RxUtils.subscribeResponse(ApiHolder.INSTANCE.getYunApi().getScoreReson(
                RequestParamsBuilder.create().add("appkey", partner == null ? null : partner.getAppKey()).build()),
                new CommonSubscriber<ResponseResult<List<ScoreReason>>>() {
                    @Override
                    public void onNext(ResponseResult<List<ScoreReason>> result) {
                        callback.onSuccess(result.getValueOrNull());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onFail(e instanceof IOException, e.getMessage());
                    }
                });
    }

    /** grade is the star count as text; reasons the picked reasons as a JSON array. */
    public void uploadScore(Context context, String serverId, String connectionId, String grade, String reasons,
                            UsedServerInfo info, final ScoreUploadCallback callback) {
        // When info is null, each session field is sent as an empty string, so the upload still
        // goes out. ctime is in whole seconds: 12345678 ms becomes 12345. uname is the stored
        // phone number, or an empty string if none is stored, and mark is always "1".
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .add("paycode", serverId)
                .add("connection_id", connectionId)
                .add("ctime", String.valueOf(System.currentTimeMillis() / 1000))
                .add("uname", AppPrefs.getPref("UserPhoneNum", ""))
                .add("grade", grade)
                .add("mark", "1")
                .add("reason", reasons)
                .add("start_time", info == null ? "" : info.getStart_time())
                .add("innerip", info == null ? "" : info.getInnerip())
                .add("idc_title", info == null ? "" : info.getIdc_title())
                .add("total_time", info == null ? "" : String.valueOf(info.getTotal_time()))
                .add("connect_count", info == null ? "" : info.getConnect_count());
        RxUtils.subscribeResponse(ApiHolder.INSTANCE.getLogApi().uploadScore(builder.build()),
                new CommonSubscriber<ResponseResult<Object>>() {
                    @Override
                    public void onNext(ResponseResult<Object> result) {
                        // The result body is not read; any result that reaches onNext counts as a
                        // successful upload.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable is not passed on, so the callback learns only that the
                        // upload failed.
                        callback.onFailure();
                    }
                });
    }
}
