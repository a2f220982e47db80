package com.lornelia.gamestream.core.ui.gameview

/**
 * Stream-session events of the surface (errors, loading, reconnect count, stream start) that the
 * game view turns into notifyMessage codes.
 */
interface SurfaceListener {
    fun doException(ex: GSStatusException?)

    fun doHideSubMessageWindow()

    fun doCheckConnectStartTime(startConnectTime: Long)

    fun doShowLastGameInfo()

    fun resetCanleConnect()

    fun doShowReConnectCount(reconnectCount: Int)

    fun doHideLoadingView(isFinish: Boolean)

    fun doShowLoadingView(isStartSerssion: Boolean)

    fun doStartGameStream()

    fun doDelayHideLoading()

    fun doPerformVibrator()

    fun doShowLoadingTimeoutMessage()
}
