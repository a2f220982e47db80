/*
 * Animates a view's horizontal translation and keeps the running animator in the view's tag, so a
 * later call can cancel it; ClearTagAnimatorListener empties the tag when the animation ends.
 */
package com.lornelia.cloud.util

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View

import com.lornelia.cloud.extensions.logMessage

object AnimationUtils2 {

    /**
     *  动画平移
     */
    fun animateTranslationX(
        view: View,
        duration: Int,
        startX: Int = view.translationX.toInt(),
        endX: Int,
        interpolator: TimeInterpolator? = null
    ) {
        logMessage(view.tag, "动画")
        (view.tag as? ObjectAnimator)?.cancel()
        val objectAnimator =
            ObjectAnimator.ofFloat(view, "translationX", startX.toFloat(), endX.toFloat())
        objectAnimator.duration = duration.toLong()
        if (interpolator != null) {
            objectAnimator.interpolator = interpolator
        }
        objectAnimator.addListener(ClearTagAnimatorListener(view))
        // This is set after cancel() because cancelling runs the old listener's end callback,
        // which nulls the tag; in this order the new animator stays stored.
        view.tag = objectAnimator
        objectAnimator.start()
    }

}
