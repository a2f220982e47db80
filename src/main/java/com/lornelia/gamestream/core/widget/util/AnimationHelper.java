/*
 * Builds and immediately starts a vertical slide on a view's translationY property, from fromY to
 * toY over the given number of milliseconds, with an optional interpolator and listener.
 */
package com.lornelia.gamestream.core.widget.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * 用到的动画工具类
 */

public class AnimationHelper {
    public static ObjectAnimator createTranslationAnimator(View view, int duration, int fromY, int toY, TimeInterpolator interpolator) {
        return createTranslationAnimatorWithListener(view, duration, fromY, toY, interpolator, null);
    }

    public static ObjectAnimator createTranslationAnimatorWithListener(View view, int duration, int fromY, int toY, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        // A null interpolator leaves the ObjectAnimator's default in place.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            // The listener is attached before start() so that it also receives the start callback.
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
