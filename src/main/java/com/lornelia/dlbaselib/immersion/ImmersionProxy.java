package com.lornelia.dlbaselib.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Calls the host fragment's {@link ImmersionHost#initImmersionBar()} whenever the fragment becomes
 * the visible one: when its view is created, when it is shown again or made visible in a pager,
 * and after a configuration change; only while its view is live (from its creation to its
 * destruction), so a pager's visibility signal that comes before the fragment is attached waits
 * for the view's creation.
 */
public class ImmersionProxy {
    private final ImmersionHost host;
    private boolean created;

    public ImmersionProxy(ImmersionHost host) {
        this.host = host;
    }

    /** Runs each time the host's view is created, so a recreated view counts as live again. */
    public void onActivityCreated(Bundle savedInstanceState) {
        created = true;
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
        created = false;
    }

    private void apply() {
        if (created && host.immersionBarEnabled() && (!(host instanceof Fragment)
                || ((Fragment) host).getUserVisibleHint() && !((Fragment) host).isHidden())) {
            host.initImmersionBar();
        }
    }
}
