/*
 * Exposes the mSettingMenu floating menu layout of one GameView as a bound, mutable Kotlin
 * property reference.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuLayout
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SettingMenuProperty(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mSettingMenu", "getMSettingMenu()Lcom/lornelia/gamestream/core/widget/menufloatwindow/FloatMenuLayout;", 0) {
	override fun get(): Any? {
		// The value comes straight from the view's field on every call, so it tracks later
		// assignments.
		return (this.receiver as GameView).mSettingMenu
	}
 
	/**
	 * A non-FloatMenuLayout value, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mSettingMenu = value as FloatMenuLayout
	}
}
