package com.lornelia.cloud.util;

import com.lornelia.cloud.core.common.callback.ActionCallback;

/**
 * Runs a tapped action, unless a tap was accepted less than a second ago (ActionThrottle).
 */
public class ActionUtil {

    public static void perform(ActionCallback callback) {
        if (!ActionThrottle.isTapTooFrequent()) {
            callback.callback();
        }
    }
}
