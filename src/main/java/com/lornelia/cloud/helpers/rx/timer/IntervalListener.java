package com.lornelia.cloud.helpers.rx.timer;

/**
 * Ticks of GameViewPresenter.interval: onTick gets 0, 1, ... count - 1, then onFinish runs.
 */
public interface IntervalListener {
    void onTick(long value);

    void onFinish();
}
