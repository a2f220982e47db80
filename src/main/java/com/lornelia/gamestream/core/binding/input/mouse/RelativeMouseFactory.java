/*
 * Turns Android pointer capture on and off for one view so a mouse reports relative movement.
 * create always returns a PointerCaptureHelper; start marks it started and requests capture, pause
 * releases capture, and resume requests it again only once start has run. Each of these touches
 * the view only on API 26 (O) or later, and isEnabled reports the same check.
 */
package com.lornelia.gamestream.core.binding.input.mouse;

import android.app.Activity;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.binding.input.listener.TouchInputListener;

/**
 * Makes the relative-mouse helper for the stream view: pointer capture on Android 8.0 and later,
 * a disabled helper before that. Captured events reach the input handler through the view's
 * captured-pointer listener.
 */
public class RelativeMouseFactory {

    /**
     * Only targetView is used; the activity and both listeners are accepted but not read here.
     */
    public static RelativeMouseHelper create(Activity activity, View targetView, TouchInputListener listener,
                                             IGamesListener gamesListener) {
        return new PointerCaptureHelper(targetView);
    }

    private static final class PointerCaptureHelper implements RelativeMouseHelper {
        private final View targetView;
        /**
         * Set by start and never cleared, so a resume that follows a pause captures again, while a
         * resume before any start does nothing.
         */
        private boolean started;

        PointerCaptureHelper(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public boolean isEnabled() {
            // requestPointerCapture and releasePointerCapture exist only from API 26 on, so every
            // capture call is gated by this check.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }

        @Override
        public void start() {
            started = true;
            resume();
        }

        @Override
        public void pause() {
            if (isEnabled()) {
                targetView.releasePointerCapture();
            }
        }

        @Override
        public void resume() {
            if (started && isEnabled()) {
                targetView.requestPointerCapture();
            }
        }

        @Override
        public boolean isRelativeEvent(MotionEvent event) {
            // Exact equality on the source, so an event whose source carries any other bits as
            // well is not taken as relative.
            return event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE;
        }

        @Override
        public float getDeltaX(MotionEvent event) {
            // For a captured relative event, x and y hold the movement since the previous event,
            // not a position on screen.
            return event.getX();
        }

        @Override
        public float getDeltaY(MotionEvent event) {
            return event.getY();
        }
    }
}
