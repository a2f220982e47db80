/*
 * Minimal presenter for the keyboard editor: it registers itself with the view and holds the view
 * only through a weak reference; start and onDestroy do nothing.
 */
package com.lornelia.cloud.app.vkeyboard;

import com.lornelia.cloud.callbacks.mvp.BaseView;

import java.lang.ref.WeakReference;

public class VKeyboardPresenter implements VKeyboardContract.Presenter {
    private final WeakReference<VKeyboardContract.View2> viewRef;

    public VKeyboardPresenter(VKeyboardContract.View2 view) {
        view.setPresenter(this);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseView getView() {
        // Returns null once the view has been garbage collected.
        return viewRef.get();
    }
}
