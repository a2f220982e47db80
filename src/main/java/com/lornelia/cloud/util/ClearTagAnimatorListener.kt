/*
 * Nulls a view's tag once its animation ends, so AnimationUtils2 no longer finds a finished
 * animator there.
 */
package com.lornelia.cloud.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ClearTagAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        view.tag = null
    }
}
