package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to mNetworkSpeedView; get and set always act on the given GameView.
 */
internal class NetworkSpeedViewProperty(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mNetworkSpeedView", "getMNetworkSpeedView()Lcom/lornelia/gamestream/core/widget/NetworkSpeedViewNew;", 0) {
	override fun get(): Any? {
		return (this.receiver as GameView).mNetworkSpeedView
	}
 
	/**
	 * Any value that is not a NetworkSpeedViewNew, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mNetworkSpeedView = value as NetworkSpeedViewNew
	}
}
