/*
 * Implements OnPushStartListener with empty callbacks, so push results are dropped.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.api.listener.OnPushStartListener

/**
 * @Description  没有回调的监听
 */
class EmptyPushStartListener : OnPushStartListener {
	override fun onSuccess() {

	}

	/**
	 * msg is ignored.
	 */
	override fun onFail(msg: String) {

	}
}
