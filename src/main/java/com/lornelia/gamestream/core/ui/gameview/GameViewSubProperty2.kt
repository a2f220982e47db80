/*
 * Gets and sets mGameViewSub on a single GameView through the Kotlin property-reference API.
 */
package com.lornelia.gamestream.core.ui.gameview

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Binding is fixed at construction; the owner class, name and getter signature go to the
 * superclass.
 */
internal class GameViewSubProperty2(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mGameViewSub", "getMGameViewSub()Lcom/lornelia/gamestream/core/ui/gameview/GameViewSub;", 0) {
    override fun get(): Any? {
		return (this.receiver as GameView).mGameViewSub
	}
 
	/**
	 * Anything but a GameViewPopupManager, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mGameViewSub = value as com.lornelia.gamestream.core.ui.gameview.GameViewPopupManager
	}
}
