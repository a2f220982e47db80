/*
 * Declares callbacks for resolution, error, session, client-list and lifecycle events that the
 * game page handles.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.games.communication.dlstream.rstp.io.data.RtspRoomRes

/**
 * @Description  游戏页面层需要额外处理的事件回调
 */
interface GameViewListener {

    fun onResolutionInfo(width: Int, height: Int)

    fun onErrorReported(errorCode: Int, connectionState: Int, errorFrom: String)

    fun onSessionUpdate(uuid: String, sdp: String)

    /**
     * clientIds may be null, so implementations must check it.
     */
    fun onClientsChanged(clientIds: List<RtspRoomRes.ClientId>?)

    fun onStart()

    fun onStop()

    fun onPause()

    fun onResume()

    fun onDestroy()
}
