package com.lornelia.cloud.glide;

/**
 * The download-progress part of the image loading: its class name keys the {@link ProgressListener}
 * a request carries in its options.
 */
public final class ProgressModule {
    private ProgressModule() {
    }
}
