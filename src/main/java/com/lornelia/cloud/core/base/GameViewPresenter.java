/*
 * Base MVP presenter that owns one CompositeDisposable for the work it starts: HTTP and plain Rx
 * calls, timers, RxBus subscriptions and permission requests. attachView stores the view, derives
 * the Activity from it and subscribes to network-state events; detachView clears both references
 * and disposes the composite. Each add*Subscribe method first runs resetHttpSet, which may show
 * the loading page or prompt dialog and passes the view and flags to the CommonSubscriber. It then
 * applies RxUtils.applyIoMain and, for responses, a handling or decrypting transformer. Most API
 * services are created on first use and cached; the error and log services are created on every
 * call.
 */
package com.lornelia.cloud.core.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lornelia.cloud.api.connection.BcApi;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.api.BaseApi;
import com.lornelia.cloud.net.api.BusinessCenterApi;
import com.lornelia.cloud.net.api.ErrApi;
import com.lornelia.cloud.net.api.EssApi;
import com.lornelia.cloud.net.api.GatewayApi;
import com.lornelia.cloud.net.api.LogApi;
import com.lornelia.cloud.net.api.StreamingDesktopApi;
import com.lornelia.cloud.net.api.YunApi;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.event.NetStateEvent;
import com.lornelia.cloud.core.common.callback.ActionCallback;
import com.lornelia.cloud.helpers.rx.timer.IntervalListener;
import com.lornelia.cloud.frame.common.callback.PermissionCallback;
import com.lornelia.cloud.log.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

/**
 * 类描述: 所有业务接口的最顶层 api 控制层面
 */
public class GameViewPresenter<T extends BaseView> implements MvpPresenter<T> {
    /**
     * The view sets this around its initial request. While it is true, new subscriptions are
     * treated as initial loads.
     */
    protected boolean mIsInitRequest;
    /**
     * Cleared by pull-to-refresh and restored when a network-available event triggers a reload, so
     * an initial request shows the full loading page only when it is not a refresh.
     */
    protected boolean mNeedShowLoadingPage = true;
    protected T mView;
    private BcApi mBcApi;
    private EssApi mEssApi;
    private BaseApi mBaseApi;
    private YunApi mYunApi;
    private GatewayApi mGatewayApi;
    protected CompositeDisposable mCompositeDisposable;
    private BusinessCenterApi mBusinessCenterApi;
    protected Activity mActivity;

    private StreamingDesktopApi mStreamingDesktopApi;

    @Override
    public void attachView(T baseView) {
        mView = baseView;
        if(baseView instanceof Activity){
            mActivity = (Activity) baseView;
        }else if(baseView instanceof Fragment){
            // For a fragment that is not yet attached this is null, and requestPermission then
            // returns without requesting.
            mActivity = ((Fragment)baseView).getActivity();
        }
        registerNetState();
    }

    @Override
    public void detachView() {
        mView = null;
        mActivity=null;
        // Disposing a CompositeDisposable is permanent. initCompositeDisposable does not replace a
        // disposed instance, and anything added to it later is disposed at once, so a detached
        // presenter cannot start new work.
        unSubscribe();
    }

    @Override
    public void setNeedInitRequest(boolean isInitRequest) {
        mIsInitRequest = isInitRequest;
    }

    @Override
    public void setNeedShowLoadingPage(boolean show) {
        mNeedShowLoadingPage = show;
    }

    /**
     * 释放请求
     */
    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * 初始化 CompositeDisposable
     */
    private void initCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    protected void simpleOb(Consumer<Integer> action, CommonSubscriber<Integer> subscriber) {
        // Observable.just(1) emits a single item, so the action runs once per subscription and the
        // subscriber receives that value.
        addCommonSubscribe(Observable.just(1).doOnNext(action), subscriber);
    }

    protected void simpleOb(Consumer<Integer>  action,
                            CommonSubscriber<Integer> subscriber, boolean showLoading) {
        addCommonSubscribe(Observable.just(1)
                .doOnNext(action), subscriber, showLoading);

    }

    protected <T> void addCommonSubscribe(Observable<T> observable, CommonSubscriber<T> subscriber) {
        // Defaults to no prompt dialog.
        addCommonSubscribe(observable, subscriber, false);
    }

    protected <T> void addCommonSubscribe(Observable<T> observable, CommonSubscriber<T> subscriber,
                                          boolean showLoading) {
        resetHttpSet(showLoading, subscriber);

        // resetHttpSet has to run first because it creates the composite on first use.
        mCompositeDisposable.add(observable
                .compose(RxUtils.applyIoMain())
                .subscribeWith(subscriber));
    }

    /**
     * Defaults to no prompt dialog.
     */
    protected <T> void addHttpSubscribe(Observable<Response<T>> observable, CommonSubscriber<ResponseResult<T>> subscriber) {
        addHttpSubscribe(observable, subscriber, false);
    }

    protected <T> void addHttpSubscribe(Observable<Response<T>> observable, CommonSubscriber<ResponseResult<T>> subscriber,
                                        boolean showLoading) {
        resetHttpSet(showLoading, subscriber);
        mCompositeDisposable.add(observable
                .compose(RxUtils.applyIoMain())
                .compose(RxUtils.handleResponse(subscriber))
                .subscribeWith(subscriber));
    }

    protected <T> void addHttpSubscribe(Observable<BaseEncryptData> observable, CommonSubscriber<ResponseResult<T>> subscriber, String serverPublicKey) {
        // Defaults to no prompt dialog.
        addHttpSubscribe(observable, subscriber, serverPublicKey, false);
    }

    protected <T> void addHttpSubscribe(Observable<BaseEncryptData> observable, CommonSubscriber<ResponseResult<T>> subscriber, String serverPublicKey, boolean showLoading) {
        resetHttpSet(showLoading, subscriber);
        mCompositeDisposable.add(observable
                .compose(RxUtils.applyIoMain())
                .compose(RxUtils.decrypt(serverPublicKey, subscriber))
                .subscribeWith(subscriber));
    }


    private void resetHttpSet(boolean showLoading, CommonSubscriber subscriber) {
        // Both flags must hold. A pull-to-refresh clears mNeedShowLoadingPage, so its request
        // keeps the page hidden even though initRequest sets mIsInitRequest true around it.
        if (mIsInitRequest && mNeedShowLoadingPage) {
            mView.showloading("");
        }
        if (showLoading) {
            mView.showPromptDialog("");
        }
        initCompositeDisposable();
        // The flags are passed by value at subscribe time, so later changes to mIsInitRequest do
        // not reach this subscriber.
        subscriber.setBaseView(mView);
        subscriber.setIsInitRequest(mIsInitRequest);
        subscriber.setShowLoading(showLoading);
    }

    /**
     * 延时定时器
     *
     * @param delayMillisecond 间隔多久调用 callback
     * @param callback         所要执行的回调
     * @return {@link Disposable}
     */
    public Disposable timer(long delayMillisecond, ActionCallback callback) {
        // The callback fires once after the delay. The returned Disposable cancels it early, and
        // it is also disposed with the presenter.
        Disposable disposable = Observable.timer(delayMillisecond, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applyIoMain())
                .subscribeWith(new CommonSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        callback.callback();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    public Disposable interval(long delayMillisecond, int count, IntervalListener listener) {
        // Emits 0, 1, 2 and so on, starting at once and then every delayMillisecond, and
        // take(count) stops it. For example, count 3 at 1000 ms ticks 0, 1 and 2 at 0, 1000 and
        // 2000 ms and then calls onFinish; count 0 calls onFinish with no ticks.
        Disposable disposable = Observable.interval(0, delayMillisecond, TimeUnit.MILLISECONDS)
                .take(count)
                .compose(RxUtils.applyIoMain())
                .subscribeWith(new CommonSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        listener.onTick(aLong);
                    }

                    @Override
                    public void onComplete() {
                        listener.onFinish();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    public void addDisposable(Disposable disposable) {
        // Makes sure the composite exists, so timers and permissions work even before any HTTP
        // call.
        initCompositeDisposable();
        mCompositeDisposable.add(disposable);
    }

    public void registerNetState(){
        // 收到网络状态事件且当前显示状态为 4 时重新发起初始请求
        addRxBusSubscribe(NetStateEvent.class, new Consumer<NetStateEvent>() {
            @Override
            public void accept(NetStateEvent event) throws Exception {
                if (event.isAvailable() && mView.getShowState() == 4){
                    // Restoring this before the reload lets the retried initial request show the
                    // loading page even if the last request was a refresh.
                    mNeedShowLoadingPage = true;
                    mView.initRequest();
                }
            }
        });
    }

    public <U> void addRxBusSubscribe(Class<U> eventType, Consumer<U> action) {
        addRxBusSubscribe(eventType, action, false);
    }

    /**
     * Normal and sticky bus subscriptions both join the shared composite, so they end with
     * detachView.
     */
    public <U> void addRxBusSubscribe(Class<U> eventType, Consumer<U> action, boolean sticky) {
        initCompositeDisposable();
        if (sticky) {
            mCompositeDisposable.add(RxBus.getInstance()
                    .subscribeSticky(eventType, action));
        } else {
            mCompositeDisposable.add(RxBus.getInstance()
                    .subscribe(eventType, action));
        }
    }

    /**
     * 基础网络请求
     *
     * @return {@link BaseApi}
     */
    protected BaseApi getBaseApi() {
        if (mBaseApi == null) {
            // Built once and then reused for this presenter's lifetime.
            mBaseApi = ApiFactory.createService(BaseApi.BASE_URL, BaseApi.class);
        }
        return mBaseApi;
    }

    /**
     * 业务请求
     *
     * @return {@link BcApi}
     */
    protected BcApi getBcApi() {
        if (mBcApi == null) {
            // Taken from the shared ApiHolder rather than built by ApiFactory.
            mBcApi = ApiHolder.INSTANCE.getBcApi();
        }
        return mBcApi;
    }

    /**
     * 业务新请求
     *
     * @return {@link BusinessCenterApi}
     */
    protected BusinessCenterApi getBusinessCenterApi() {
        if (mBusinessCenterApi == null) {
            mBusinessCenterApi = ApiFactory.createService(BusinessCenterApi.baseUrl,BusinessCenterApi.class);
        }
        return mBusinessCenterApi;

    }

    /**
     * @return {@link EssApi}
     */
    protected EssApi getEssApi() {
        if (mEssApi == null) {
            mEssApi = ApiFactory.createService(EssApi.essBaseUrl,EssApi.class);
        }
        return mEssApi;
    }
    /**
     * get yunApi
     *
     * @return {@link YunApi}
     */
    protected YunApi getYunApi() {
        if (mYunApi == null) {
            mYunApi = ApiFactory.createService(YunApi.BASE_URL, YunApi.class);
        }
        return mYunApi;
    }

    /**
     * 错误信息上报接口
     *
     * @return {@link ErrApi}
     */
    protected ErrApi getErrApi() {
        // Not cached: a new service is created on every call.
        return ApiFactory.createService(ErrApi.errBaseUrl, ErrApi.class);
    }

    /**
     * 日志采集上报接口
     *
     * @return {@link LogApi}
     */
    protected LogApi getLogApi() {
        // Not cached: a new service is created on every call.
        return ApiFactory.createService(LogApi.BASE_URL, LogApi.class);
    }

    /**
     * 网关接口
     *
     * @return {@link GatewayApi}
     */
    protected GatewayApi getGatewayApi() {
        if (mGatewayApi == null) {
            mGatewayApi = ApiFactory.createService(GatewayApi.baseUrl, GatewayApi.class);
        }
        return mGatewayApi;
    }


    /**
     * 流媒体接口
     */
    protected StreamingDesktopApi getStreamingDesktopApi() {
        if (mStreamingDesktopApi == null) {
            // Unlike the other services, its base URL is a literal here rather than a constant on
            // the interface.
            mStreamingDesktopApi = ApiFactory.createService("http://127.0.0.1:8080/", StreamingDesktopApi.class);
        }
        return mStreamingDesktopApi;
    }

    public void requestPermission(final PermissionCallback callback, String... permissions) {
        // Requires an Activity. Without one the request is only logged and the callback is never
        // called.
        if(mActivity==null){
            Logger.logValue("权限请求时activity为空");
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(mActivity);
        // The result arrives through onNext; a null callback ignores it. The subscription joins
        // the composite, so it is disposed with the presenter.
        addDisposable(rxPermissions.request(permissions)
                .subscribeWith(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (callback != null)
                            callback.onResult(aBoolean);
                    }
                }));
    }
}
