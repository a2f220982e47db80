/*
 * Binds to a single GameView and reads or writes its mStreamView field through the mutable
 * property-reference API.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.streamview.StreamView
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The view passed in becomes the fixed receiver that get and set both use.
 */
internal class StreamViewProperty(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mStreamView", "getMStreamView()Lcom/lornelia/gamestream/core/widget/streamview/StreamView;", 0) {
	override fun get(): Any? {
		return (this.receiver as GameView).mStreamView
	}

	/**
	 * Anything but a StreamView, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
		(this.receiver as GameView).mStreamView = value as StreamView
	}
}
