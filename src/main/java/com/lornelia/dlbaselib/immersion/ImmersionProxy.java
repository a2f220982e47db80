package com.lornelia.dlbaselib.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Calls the host fragment's {@link ImmersionHost#initImmersionBar()} whenever the fragment becomes
 * the visible one: when its activity is created, when it is shown again, and after a
 * configuration change.
 */
public class ImmersionProxy {
    private final ImmersionHost host;

    public ImmersionProxy(ImmersionHost host) {
        this.host = host;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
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

    private void apply() {
        if (host.immersionBarEnabled() && (!(host instanceof Fragment) || !((Fragment) host).isHidden())) {
            host.initImmersionBar();
        }
    }
}
