package com.lornelia.gamestream.core.widget.broadcastfloatwindow

/** The result of a relay request sent from the live window, with the relay state after it. */
interface SendResultListener {
    fun onSendResult(isSuccess: Boolean, relayState: Int)
}
