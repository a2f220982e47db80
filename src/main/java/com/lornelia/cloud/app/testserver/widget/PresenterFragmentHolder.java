/*
 * Stores one PresenterFragment so the same instance can be returned later; it holds nothing until
 * setFragment is called.
 */
package com.lornelia.cloud.app.testserver.widget;

public class PresenterFragmentHolder implements FragmentHolder<PresenterFragment> {
    private PresenterFragment fragment;

    @Override
    public void setFragment(PresenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public PresenterFragment getFragment() {
        return fragment;
    }
}
