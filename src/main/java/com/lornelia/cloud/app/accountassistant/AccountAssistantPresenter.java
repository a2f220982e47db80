/*
 * A presenter for the account assistant that holds its view only through a weak reference and
 * registers itself with the view when constructed. Apart from reporting the view and whether it is
 * still reachable, its lifecycle methods do nothing.
 */
package com.lornelia.cloud.app.accountassistant;

import com.lornelia.cloud.callbacks.mvp.BaseView;

import java.lang.ref.WeakReference;

public class AccountAssistantPresenter implements AccountAssistantContract.Presenter {

    private final WeakReference<AccountAssistantContract.View2> viewRef;
    /**
     * Always set to null; the view is read through viewRef.
     */
    private final AccountAssistantContract.View2 view;

    public AccountAssistantPresenter(AccountAssistantContract.View2 view) {
        //绑定弱引用
        this.view = null;
        viewRef = new WeakReference<>(view);
        //让View持有P的引用
        view.setPresenter(this);
    }

    @Override
    public boolean isViewAttached() {
        // Becomes false once the view has been collected, since only a weak reference holds it
        // here.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public BaseView getView() {
        // May return null after the view is collected, so callers should check isViewAttached
        // first.
        return viewRef.get();
    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {


    }

}
