/*
 * Callback receiving a relay message, its position and the user id.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow

interface RelayMessageListener {
    fun onRelayMessageAction(message: DlLiveChatControlView.Message?, position: Int, userId: String?)
}
