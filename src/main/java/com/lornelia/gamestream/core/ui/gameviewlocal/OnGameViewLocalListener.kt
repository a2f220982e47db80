package com.lornelia.gamestream.core.ui.gameviewlocal

/**
 * What the hosting activity does for the local-stream screen: as OnGameViewListener, plus
 * clearing the local session data.
 */
interface OnGameViewLocalListener {
    fun reconnectCancelClicked()

    fun forceDisconnect()

    fun leaveDesktop()

    fun clearLocalData()
}
