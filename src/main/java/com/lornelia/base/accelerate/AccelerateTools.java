package com.lornelia.base.accelerate;

import android.app.Activity;

/**
 * Network acceleration for VIP users on metered (mobile) networks, and the bitrate limit that
 * goes with it: {@link #capDelay(int)} keeps a requested bitrate (kbps) within what the link
 * allows and remembers it. This build has no carrier acceleration service, so an acceleration
 * request is answered "not accelerated" and the bitrate stays within the unaccelerated range.
 */
public class AccelerateTools {
    private static final int MIN_BITRATE = 2000;
    private static final int MAX_BITRATE = 8000;
    private static final int MAX_ACCELERATED_BITRATE = 10000;

    private AccelerateListener listener;
    private boolean isVip;
    private boolean isMeter;
    private boolean accelerated;
    private int lastDelay;
    /** Latest link statistics, the input of an acceleration decision. */
    private float lastPacketLoss;
    private float lastLatency;

    public interface AccelerateListener {
        void onBeforeAccelerate();

        void onAccelerateResult(boolean result);

        void onShowTip();
    }

    private AccelerateTools() {
    }

    public static AccelerateTools getInstance() {
        return Holder.INSTANCE;
    }

    /** Starts a session for the host; a VIP on a metered network asks for acceleration. */
    public void init(Activity activity, String host, boolean isVip, boolean isMeter, AccelerateListener listener) {
        this.listener = listener;
        this.isVip = isVip;
        this.accelerated = false;
        setIsMeter(isMeter);
    }

    /** The network changed: a VIP moving onto a metered network asks for acceleration. */
    public void setIsMeter(boolean isMeter) {
        boolean request = isMeter && !this.isMeter && isVip && !accelerated;
        this.isMeter = isMeter;
        if (request && listener != null) {
            listener.onBeforeAccelerate();
            listener.onAccelerateResult(accelerated);
        }
    }

    public boolean isAccelerated() {
        return accelerated;
    }

    /** The requested bitrate limited to the allowed range; remembered as the last value. */
    public int capDelay(int bitrate) {
        int max = accelerated ? MAX_ACCELERATED_BITRATE : MAX_BITRATE;
        lastDelay = Math.max(MIN_BITRATE, Math.min(bitrate, max));
        return lastDelay;
    }

    public int getLastDelay() {
        return lastDelay;
    }

    public void reportPacketLoss(float rate) {
        lastPacketLoss = rate;
    }

    public void onFrameRateUpdate(float ms) {
        lastLatency = ms;
    }

    /** Ends the session. */
    public void stop() {
        listener = null;
        accelerated = false;
        isMeter = false;
    }

    private static final class Holder {
        private static final AccelerateTools INSTANCE = new AccelerateTools();
    }
}
