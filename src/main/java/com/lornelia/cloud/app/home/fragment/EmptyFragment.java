/*
 * Shows the fragment_empty layout with a transparent status bar and dark status icons, and does no
 * further view or data setup.
 */
package com.lornelia.cloud.app.home.fragment;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseListFragment;
import com.lornelia.dlbaselib.immersion.ImmersionBar;

public class EmptyFragment extends BaseListFragment{

    public static EmptyFragment newInstance() {

        EmptyFragment fragment = new EmptyFragment();
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        // The parent's bar setup runs first, then this chain applies its own settings.
        super.initImmersionBar();
        ImmersionBar.with(this).fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_empty;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * Left empty: this fragment has no views or data to prepare.
     */
    @Override
    protected void initViewAndData() {

    }
}
