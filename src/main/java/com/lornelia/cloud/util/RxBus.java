package com.lornelia.cloud.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus on RxJava: post hands an event to every subscriber of its class;
 * postSticky also keeps the last event of each class, so that a later subscribeSticky gets it at
 * once. Subscribers run on the main thread; dispose the returned Disposable to stop.
 */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> action) {
        return bus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    public <T> Disposable subscribeSticky(Class<T> eventType, Consumer<T> action) {
        Observable<T> events = bus.ofType(eventType);
        Object sticky = stickyEvents.get(eventType);
        if (sticky != null) {
            events = events.startWith(eventType.cast(sticky));
        }
        return events.observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }
}
