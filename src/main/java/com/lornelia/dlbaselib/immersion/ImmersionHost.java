package com.lornelia.dlbaselib.immersion;

/**
 * A fragment that sets up its own status bar through {@link ImmersionProxy}.
 */
public interface ImmersionHost {
    void initImmersionBar();

    boolean immersionBarEnabled();
}
