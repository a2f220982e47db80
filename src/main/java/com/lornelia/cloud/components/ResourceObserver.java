package com.lornelia.cloud.components;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An {@link Observer} which manages additional {@link Disposable} resources
 * and disposes them together with its upstream.
 * @param <T> the value type consumed
 */
public abstract class ResourceObserver<T> implements Observer<T>, Disposable {
    /** The active subscription. */
    private final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    /** The resource composite. */
    private final ListCompositeDisposable resources;

    /**
     * Resources added here are disposed only through dispose(), together with the upstream.
     */
    public ResourceObserver() {
        this.resources = new ListCompositeDisposable();
    }

    /**
     * Adds a resource to be disposed together with this {@code ResourceObserver}.
     * @param resource the resource to add, not {@code null}
     */
    public final void add(@NonNull Disposable resource) {
        // Null is rejected with a NullPointerException.
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void dispose() {
        // DisposableHelper.dispose returns true only on the call that actually disposes, so
        // resources and onDispose run once.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
            onDispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        // Reflects only the upstream; added resources do not affect the result.
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable. A later one is disposed and reported, and
        // onStart runs just once.
        if (EndConsumerHelper.setOnce(upstream, d, getClass())) {
            onStart();
        }
    }

    /**
     * Called once the upstream {@link Disposable} is set via {@link #onSubscribe(Disposable)}.
     */
    protected void onStart() {
    }

    /**
     * Called after this observer and its resources have been disposed.
     */
    protected void onDispose() {
    }
}
