package com.evvovia.gamestream.core.binding.input.capture;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/**
 * Mouse capture on the stream view. From Android 8 (API 26) the view takes pointer capture and
 * the mouse then reports relative motion; earlier systems cannot capture, and only a mouse that
 * reports relative axes on its own (API 24+) gives relative motion.
 */
public class PointerCaptureProvider {
    private final View targetView;
    private boolean capturing;

    PointerCaptureProvider(View targetView) {
        this.targetView = targetView;
    }

    public boolean isCapturingEnabled() {
        return capturing;
    }

    public void enableCapture() {
        capturing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            targetView.requestPointerCapture();
        }
    }

    public void disableCapture() {
        capturing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            targetView.releasePointerCapture();
        }
    }

    /** The view is going away: capture ends without changing what the user chose. */
    public void stopCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetView.hasPointerCapture()) {
            targetView.releasePointerCapture();
        }
    }

    public boolean hasRelativeAxes(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (event.getAxisValue(MotionEvent.AXIS_RELATIVE_X) != 0
                || event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y) != 0);
    }

    public float getRelativeX(MotionEvent event) {
        return isCaptured(event) ? event.getX() : relativeAxis(event, MotionEvent.AXIS_RELATIVE_X);
    }

    public float getRelativeY(MotionEvent event) {
        return isCaptured(event) ? event.getY() : relativeAxis(event, MotionEvent.AXIS_RELATIVE_Y);
    }

    /** A captured mouse reports its motion as x/y. */
    private boolean isCaptured(MotionEvent event) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private float relativeAxis(MotionEvent event, int axis) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? event.getAxisValue(axis) : 0;
    }
}
