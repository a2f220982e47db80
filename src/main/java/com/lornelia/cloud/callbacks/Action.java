/*
 * Callback that takes no arguments and returns nothing, run through call().
 */
package com.lornelia.cloud.callbacks;

public interface Action {
    void call();
}
