/*
 * Wraps the mIvMouseCursor image view field of one GameView as a mutable property reference.
 */
package com.lornelia.gamestream.core.ui.gameview

import android.widget.ImageView
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The GameView passed in stays the receiver for every get and set.
 */
internal class CursorImageProperty(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mIvMouseCursor", "getMIvMouseCursor()Landroid/widget/ImageView;", 0) {
    override fun get(): Any? {
		return (this.receiver as GameView).mIvMouseCursor
	}
 
	/**
	 * A non-ImageView value, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mIvMouseCursor = value as ImageView
	}

}
