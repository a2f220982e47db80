package com.lornelia.cloud.components.activity.listener;

/**
 * Told when the app comes to the foreground (its first activity starts) and goes to the background
 * (its last started activity stops).
 */
public interface AppVisibilityListener {
    void onForeground();

    void onBackground();
}
