package com.lornelia.base;

import android.os.Bundle;

/**
 * The presenter of an activity, called along the activity's lifecycle.
 */
public interface IActivityPresenter {
    void onCreate(Bundle savedInstanceState);

    default void onStart() {
    }

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onDestory();

    /** Releases what the presenter holds (listeners, timers, requests). */
    void releaseResouse();
}
