package com.lornelia.gamestream.core.smooth;

/**
 * A view whose progress is a percent (0..1) that can be set at once, eased there step by step
 * ({@link SmoothHandler}) or animated over a given time.
 */
public interface SmoothPercentable {

    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void animatePercent(float percent, long duration);
}
