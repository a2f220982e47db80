/*
 * Exposes one GameView's mActivity field as a bound, mutable Kotlin property reference.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.app.Activity
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ActivityProperty1(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mActivity", "getMActivity()Landroid/app/Activity;", 0) {
    override fun get(): Any? {
		// receiver is the GameView handed to the constructor, so this read hits that instance's
		// field.
		return (this.receiver as GameView).mActivity
	}
 
	/**
	 * A non-Activity value, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mActivity = value as Activity
	}
    
}
