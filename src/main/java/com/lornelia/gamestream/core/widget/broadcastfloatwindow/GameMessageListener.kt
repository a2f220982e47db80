package com.lornelia.gamestream.core.widget.broadcastfloatwindow

/** Receives the live-room messages [LiveDataKit] gets from the local broadcast. */
interface GameMessageListener {
    fun onReceive(msg: DlLiveChatControlView.Message?)
}
