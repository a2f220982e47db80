package com.lornelia.dlbaselib.callback;

/**
 * A yes/no result, e.g. whether a permission was granted.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
