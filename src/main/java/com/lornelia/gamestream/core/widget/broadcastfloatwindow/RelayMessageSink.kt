package com.lornelia.gamestream.core.widget.broadcastfloatwindow

/** Receives the relay messages of a relay view. */
interface RelayMessageSink {
    /**
     * The list is declared non-null; pass an empty list instead of null.
     */
    fun setRelayViewMsg(messages: ArrayList<DlLiveChatControlView.Message>)
}
