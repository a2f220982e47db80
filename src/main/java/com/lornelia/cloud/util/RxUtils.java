/*
 * Supplies RxJava 2 transformers and helpers that run network work on the io scheduler and deliver
 * results on the main thread. They unwrap Response envelopes into ResponseResult or typed
 * exceptions, and decrypt and parse encrypted payloads before the same unwrapping.
 * subscribeResponse and subscribeEncrypted compose them in a fixed order (applyIoMain, then
 * handleResponse or decrypt) and subscribe the CommonSubscriber, whose declared generic type also
 * guides Gson parsing. Separately, a static CompositeDisposable collects RxBus event subscriptions
 * until dispose() is called, and throttleClick filters rapid view clicks bound to an Activity's
 * lifecycle.
 */
package com.lornelia.cloud.util;

import android.view.View;

import com.lornelia.cloud.app.webview.WebViewHolder;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.ParameterizedTypeImpl;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.error.ApiException;
import com.lornelia.cloud.api.error.GatewayApiException;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class RxUtils {

    /**
     * Static pool shared by every subscribeEvent call, created lazily by initDisposables.
     */
    protected static CompositeDisposable compositeDisposable; // 订阅消息池

    /**
     * 统一线程处理
     *
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> applyIoMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                // The upstream subscription runs on the io scheduler; everything downstream of
                // observeOn, including transformers composed after this one, runs on the main
                // thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Without a subscriber, errors thrown while delivering the transformed result are only
     * printed.
     */
    public static <T> ObservableTransformer<Response<T>, ResponseResult<T>> handleResponse() {
        return handleResponse(null);
    }


    /**
     * 二次解析
     */
    public static <T> ObservableTransformer<Response<T>, ResponseResult<T>> handleResponse(final CommonSubscriber<ResponseResult<T>> subscriber) {
        return new ObservableTransformer<Response<T>, ResponseResult<T>>() {
            @Override
            public Observable<ResponseResult<T>> apply(Observable<Response<T>> upstream) {
                return upstream.flatMap(new Function<Response<T>, Observable<ResponseResult<T>>>() {
                    @Override
                    public Observable<ResponseResult<T>> apply(Response<T> r) {
                        // Code 200 is accepted even when isSuccess is false, but the cookie is
                        // stored only for isSuccess responses. Other failures split by code:
                        // non-zero becomes GatewayApiException(msg, code), while 0 becomes
                        // ApiException carrying the status, show and last_modify_time values.
                        if (r.isSuccess() || r.getCode() == 200) {
                            if (r.isSuccess()) {
                                WebViewHolder.addCookie(r);
                            }
                            return emitWithErrorCallback(r.transform(), subscriber);
                        } else if (r.getCode() != 0) {
                            return Observable.error(new GatewayApiException(r.getMsg(), r.getCode()));
                        } else {
                            return Observable.error(new ApiException(r.getMsg(), r.getStatus(), r.getShow(), r.getLast_modify_time()));
                        }
                    }
                });
            }
        };
    }

    public static <T> ObservableTransformer<BaseEncryptData, ResponseResult<T>> decrypt(final String key) {
        return decrypt(key, null);
    }

    /**
     * 解密
     */
    public static <T> ObservableTransformer<BaseEncryptData, ResponseResult<T>> decrypt(final String key, final CommonSubscriber<ResponseResult<T>> subscriber) {
        return new ObservableTransformer<BaseEncryptData, ResponseResult<T>>() {
            @Override
            public Observable<ResponseResult<T>> apply(Observable<BaseEncryptData> upstream) {
                return upstream.flatMap(new Function<BaseEncryptData, Observable<ResponseResult<T>>>() {
                    @Override
                    public Observable<ResponseResult<T>> apply(BaseEncryptData ciphertext) {
                        // Error codes: -1000 when the envelope is not successful, -1001 when
                        // decryption yields an empty string, -1002 when Gson cannot parse the
                        // plaintext.
                        if (ciphertext.isSuccess()) {
                            String data = CryptoUtil.decrypt(ciphertext.getData(), key);
                            if (StringUtils.isEmpty(data)) {
                                return Observable.error(new ApiException("Decryption error", -1001, null, null));
                            } else {
                                Class<Response> responseCls = Response.class;
                                // Without a subscriber the raw Response type is used.
                                Type responseType = responseCls;
                                if (subscriber != null) {
                                    // 通过反射获取泛型类型的type,参见泛型的类型擦除
                                    ParameterizedType superClass = (ParameterizedType) subscriber.getClass().getGenericSuperclass();
                                    ParameterizedType type = (ParameterizedType) superClass.getActualTypeArguments()[0];
                                    ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(responseCls, type.getActualTypeArguments());
                                    responseType = parameterizedType;
                                }
                                Response<T> response;
                                try {
                                    // With only the raw Response type, Gson fills the payload with
                                    // its default maps and lists instead of typed objects.
                                    response = new Gson().fromJson(data, TypeToken.get(responseType).getType());
                                } catch (Exception e) {
                                    return Observable.error(new ApiException(e.getMessage(), -1002, null, null));
                                }
                                // The parsed Response then passes through handleResponse, so
                                // encrypted and plain responses share the same success and error
                                // rules.
                                return emitWithErrorCallback(response, subscriber).compose(handleResponse(subscriber));
                            }
                        } else {
                            return Observable.error(new ApiException("Ciphertext is empty", -1000, null, null));
                        }
                    }
                });
            }
        };
    }

    public static <T> Disposable subscribeResponse(Observable<Response<T>> source, CommonSubscriber<ResponseResult<T>> subscriber) {
        // Because applyIoMain comes first, the unwrapping in handleResponse runs on the main
        // thread; subscribeWith returns the subscriber itself as the Disposable.
        return source.compose(applyIoMain())
                .compose(handleResponse(subscriber))
                .subscribeWith(subscriber);
    }

    public static <T> Disposable subscribeEncrypted(Observable<BaseEncryptData> source, CommonSubscriber<ResponseResult<T>> subscriber, String key) {
        // Same ordering as subscribeResponse, so decryption and Gson parsing happen after
        // observeOn, on the main thread.
        return source.compose(applyIoMain())
                .compose(decrypt(key, subscriber))
                .subscribeWith(subscriber);
    }

    /**
     * 统一异常捕获处理
     */
    private static <T> Observable<T> emitValue(final T value) {
        // Private variant: an exception thrown by a downstream onNext is logged and forwarded as
        // onError.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(value);
                    emitter.onComplete();
                } catch (Exception e) {
                    VoiceLog.logObject("请求成功，数据处理错误：" + e.toString());
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    public static <T> Observable<T> wrapData(final T value) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    // Casts to ResponseResult, so any other type errors out; an empty result only
                    // logs a warning and emits nothing, leaving the stream neither completed nor
                    // errored.
                    boolean flag = ((ResponseResult) value).isEmpty();
                    if (!flag) {
                        emitter.onNext(value);
                        emitter.onComplete();
                    } else {
                        VoiceLog.logWarn("空数据返回，请检查401或解析失败");
                    }
                } catch (Exception e) {
                    VoiceLog.logObject("请求成功，数据处理错误：" + e.toString());
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * A Throwable from downstream onNext goes straight to subscriber.onError instead of the
     * emitter, so the stream itself does not terminate; with a null subscriber it is only printed.
     */
    public static <T> Observable<T> emitWithErrorCallback(final T value, final CommonSubscriber subscriber) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(value);
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (subscriber != null) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }


    private static void initDisposables() {
        // A disposed CompositeDisposable disposes anything added to it, so after dispose() a fresh
        // pool is needed for new subscriptions to stay alive.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }
    /* --------------------- The event bus used to manage rxjava ----------------------- */
    /**
     * @param event    The event type to subscribe
     * @param observer Action observer
     */
    public static <U> void subscribeEvent(Class<U> event, Consumer<U> observer) {
        subscribeEvent(event, observer, false);
    }

    /**
     * @param event    The event type to subscribe
     * @param observer Action observer
     * @param sticky   sticky event
     */
    public static <U> void subscribeEvent(Class<U> event, Consumer<U> observer, boolean sticky) {
        initDisposables();
        if (sticky) {
            compositeDisposable.add(
                    RxBus.getInstance().subscribeSticky(event, observer)
            );
        } else {
            compositeDisposable.add(
                    RxBus.getInstance().subscribe(event, observer)
            );
        }
    }

    /**
     * Releases the event subscriptions
     */
    public static void dispose() {
        CompositeDisposable disposables = compositeDisposable;
        if (disposables != null) {
            // Ends every event subscription added since the pool was created; the next
            // subscribeEvent starts a new pool.
            disposables.dispose();
        }
    }

    /**
     * Throttled clicks, at most one per 500 ms
     *
     * @param v
     * @param consumer
     * @return the subscription
     */
    public static Disposable throttleClick(View v, Consumer<? super Object> consumer, LifecycleProvider<ActivityEvent> lifecycle) {
        return throttleClick(v, 500, consumer, lifecycle);
    }

    /**
     * Throttled clicks
     *
     * @param v
     * @param consumer
     * @return the subscription
     */
    public static Disposable throttleClick(View v, int delayMilliSeconds, Consumer<? super Object> consumer, LifecycleProvider<ActivityEvent> lifecycle) {
        // throttleFirst passes the first click and drops further clicks until delayMilliSeconds
        // have elapsed; the subscription ends automatically at the activity's DESTROY event.
        return RxView.clicks(v).throttleFirst(delayMilliSeconds, TimeUnit.MILLISECONDS)
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(consumer);
    }
}
