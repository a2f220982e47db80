/*
 * Wraps two requests made through the API instance at index 0. Each applies RxUtils.applyIoMain
 * and then unwraps the envelope, emitting its data once or completing empty when the data is null.
 */
package com.lornelia.cloud.util;

import com.lornelia.cloud.net.client.ApiClient;
import com.lornelia.cloud.bean.UserInfoModel;
import com.lornelia.cloud.net.response.ApiEnvelope;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class UserGameApi {

    /**
     * 获取游戏信息
     */
    public static Observable<Object> getGameInformation(String identifierNumber, int pageNum, int pageSize) {
        // pageNum and pageSize pass straight to the request; request errors are not caught here
        // and reach the subscriber's onError through flatMap.
        return ApiClient.getInstance().getApi(0).getGameInformation(identifierNumber, pageNum, pageSize)
                .compose(RxUtils.applyIoMain())
                .flatMap(new Function<ApiEnvelope<Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> apply(@NonNull ApiEnvelope<Object> envelope) throws Exception {
                        // Observable.just rejects null, so a response with null data completes the
                        // stream without emitting. The same applies
                        // in getUserInfo.
                        if (envelope.getData() == null) {
                            return Observable.empty();
                        }
                        return Observable.just(envelope.getData());
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public static Observable<UserInfoModel> getUserInfo(String pidKey) {
        return ApiClient.getInstance().getApi(0).getUserInfo(pidKey)
                .compose(RxUtils.applyIoMain())
                .flatMap(new Function<ApiEnvelope<UserInfoModel>, Observable<UserInfoModel>>() {
                    @Override
                    public Observable<UserInfoModel> apply(@NonNull ApiEnvelope<UserInfoModel> envelope) throws Exception {
                        // Same unwrapping as getGameInformation, typed to UserInfoModel; pidKey is
                        // passed through unchanged.
                        if (envelope.getData() == null) {
                            return Observable.empty();
                        }
                        return Observable.just(envelope.getData());
                    }
                });
    }
}
