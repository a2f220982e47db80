package com.lornelia.dlbaselib.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Calls the host fragment's {@link ImmersionHost#initImmersionBar()} whenever the fragment becomes
 * the visible one: when its view is created, when it is shown again or made visible in a pager,
 * and after a configuration change; not between the destruction of its view and the next one.
 */
public class ImmersionProxy {
    private final ImmersionHost host;
    private boolean destroyed;

    public ImmersionProxy(ImmersionHost host) {
        this.host = host;
    }

    /** Runs each time the host's view is created, so a recreated view counts as live again. */
    public void onActivityCreated(Bundle savedInstanceState) {
        destroyed = false;
        apply();
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            apply();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        apply();
    }

    /** The old ViewPager visibility signal: becoming visible to the user. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            apply();
        }
    }

    /** The host's view is gone: the visibility signals that may still arrive are ignored. */
    public void onDestroy() {
        destroyed = true;
    }

    private void apply() {
        if (!destroyed && host.immersionBarEnabled() && (!(host instanceof Fragment) || !((Fragment) host).isHidden())) {
            host.initImmersionBar();
        }
    }
}
