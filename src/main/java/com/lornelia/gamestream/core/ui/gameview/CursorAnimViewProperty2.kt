/*
 * Exposes mCursorAnimView of one GameView as a bound mutable property reference.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CursorAnimViewProperty2(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mCursorAnimView", "getMCursorAnimView()Lcom/lornelia/base/widget/mousetouch/mouseshow/CursorAnimView;", 0) {
	override fun get(): Any? {
		// Reads the live field each time, so later assignments on the view show up here.
		return (this.receiver as GameView).mCursorAnimView
	}

	/**
	 * Anything but a CursorAnimView, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
		(this.receiver as GameView).mCursorAnimView = value as CursorAnimView
	}
}
