/*
 * Builds the pointer capture for the stream view; the returned provider starts with capture off
 * until enableCapture is called.
 */
package com.evvovia.gamestream.core.binding.input.capture;

import android.app.Activity;
import android.view.View;

import com.lornelia.gamestream.core.base.IGamesListener;
import com.evvovia.gamestream.core.binding.input.ControllerHandler;

/** Makes the pointer capture of the stream view. */
public class PointerCaptureFactory {
    public static PointerCaptureProvider create(Activity activity, View targetView,
                                                ControllerHandler.Callback mouseCallback, IGamesListener listener) {
        // Only the target view reaches the provider, which makes every capture call on it.
        return new PointerCaptureProvider(targetView);
    }
}
