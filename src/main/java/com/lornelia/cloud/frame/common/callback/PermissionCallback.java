package com.lornelia.cloud.frame.common.callback;

/**
 * Result of GameViewPresenter.requestPermission: true when every requested permission is granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
