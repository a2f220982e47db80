/*
 * Wraps GameView's mPresenter field as a bound mutable property reference tied to one view.
 */
package com.lornelia.gamestream.core.ui.gameview

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PresenterProperty2(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mPresenter", "getMPresenter()Lcom/lornelia/gamestream/core/ui/gameview/GameViewP;", 0) {
	override fun get(): Any? {
		// Each call casts the receiver back to GameView and returns the live field.
		return (this.receiver as GameView).mPresenter
	}
 
	/**
	 * Anything but a GameStreamPresenter, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mPresenter = value as GameStreamPresenter
	}
}
