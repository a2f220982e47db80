package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.MouseTouchScreenView
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to mMouseTouchScreenView; every get and set targets the GameView given here.
 */
internal class MouseTouchScreenProperty2(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mMouseTouchScreenView", "getMMouseTouchScreenView()Lcom/lornelia/gamestream/core/widget/MouseTouchScreenView;", 0) {
    override fun get(): Any? {
		return (this.receiver as GameView).mMouseTouchScreenView
	}
 
	/**
	 * A value of any other type, null included, fails the cast and throws.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mMouseTouchScreenView = value as MouseTouchScreenView
	}
}
