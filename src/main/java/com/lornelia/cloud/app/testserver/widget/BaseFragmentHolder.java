/*
 * Holds one BaseFragment reference so a caller can create a fragment once and fetch the same
 * instance later; it starts out empty.
 */
package com.lornelia.cloud.app.testserver.widget;

import com.lornelia.cloud.core.base.BaseFragment;

public class BaseFragmentHolder implements FragmentHolder<BaseFragment> {
    private BaseFragment fragment;

    public BaseFragmentHolder() {
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }


}
