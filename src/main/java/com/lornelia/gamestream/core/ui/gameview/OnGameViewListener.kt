package com.lornelia.gamestream.core.ui.gameview

/**
 * What the hosting activity does for the cloud-stream screen: the user cancelled reconnecting,
 * the server forced a disconnect, or the session left the desktop.
 */
interface OnGameViewListener {
    fun reconnectCancelClicked()

    fun forceDisconnect()

    fun leaveDesktop()
}
