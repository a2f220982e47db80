/*
 * Concrete subscriber whose onNext ignores items, keeping only the inherited completion and error
 * handling.
 */
package com.lornelia.cloud.components.activity;

public class SimpleSubscriber<T> extends CommonSubscriber<T> {

    @Override
    public void onNext(T t) {

    }
}
