/*
 * Fragment that calls loadData the first time it is both visible to the user and past
 * onActivityCreated, whichever of the two happens last. isDataLoaded then blocks repeat loads.
 */
package com.lornelia.cloud.core.base;

import android.os.Bundle;

public abstract class LazyLoadFragment extends BaseFragment2 {

    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;
    protected boolean isViewCreated;

    private void tryLazyLoad() {
        lazyLoadIfNeeded(false);
    }

    private void lazyLoadIfNeeded(boolean enforce) {
        // Example: hint true before creation does nothing; the later onActivityCreated loads.
        // Subclasses can clear isDataLoaded to allow another load.
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || enforce)) {
            loadData();
            isDataLoaded = true;
        }
    }

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }


}
