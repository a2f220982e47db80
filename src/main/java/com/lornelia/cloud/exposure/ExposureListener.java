package com.lornelia.cloud.exposure;

/**
 * Told by ExposureTracker when an item of its list first comes into view. Listeners override
 * onExpose or onExposed (both names are in use); each hands over to the other, so overriding one
 * of them is required.
 *
 * position: adapter position; name: the tracker's name; special: the tracker's special mode
 * (ExposureTracker.onStateChanged); scrolled: the item came into view by scrolling rather than by
 * a refresh.
 */
public interface ExposureListener {
    default void onExpose(int position, String name, boolean special, boolean scrolled) {
        onExposed(position, name, special, scrolled);
    }

    default void onExposed(int position, String name, boolean special, boolean scrolled) {
        onExpose(position, name, special, scrolled);
    }
}
