package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to a GameView's mActivity. set accepts an Activity; null throws.
 */
private class ActivityProperty(view: GameView)
    : MutablePropertyReference0Impl(view, GameView::class.java, "mActivity", "getMActivity()Landroid/app/Activity;", 0) {
    override fun get(): Activity? = (receiver as GameView).mActivity

    override fun set(value: Any?) {
        (receiver as GameView).mActivity = value as Activity
    }
}
