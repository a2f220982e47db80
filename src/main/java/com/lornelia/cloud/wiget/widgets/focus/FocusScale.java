package com.lornelia.cloud.wiget.widgets.focus;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Focus effect of the TV widgets: a focused view grows by 10% over 200 ms and comes to the front;
 * losing focus restores it.
 */
public final class FocusScale {

    private static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION_MS = 200;

    private FocusScale() {
    }

    /**
     * Focus listener for one view. roundRadius (dp) rounds the view's outline; with elevate the
     * focused view is also lifted so it casts a shadow.
     */
    public static class ScaleCallback implements View.OnFocusChangeListener {
        private final int roundRadius;
        private final boolean elevate;

        public ScaleCallback(int roundRadius, boolean elevate) {
            this.roundRadius = roundRadius;
            this.elevate = elevate;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                final float radiusPx = roundRadius * v.getResources().getDisplayMetrics().density;
                v.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
                    }
                });
                v.bringToFront();
                v.animate().setDuration(DURATION_MS).scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE)
                        .translationZ(elevate ? radiusPx : 0f).start();
            } else {
                v.animate().setDuration(DURATION_MS).scaleX(1f).scaleY(1f).translationZ(0f).start();
            }
        }
    }
}
