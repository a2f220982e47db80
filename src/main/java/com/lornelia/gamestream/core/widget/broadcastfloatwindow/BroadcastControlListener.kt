package com.lornelia.gamestream.core.widget.broadcastfloatwindow

/** The buttons of the live float window. */
interface BroadcastControlListener {
    /** The background alpha level (0-3). */
    fun onAlphaDegreeChanged(value: Int)

    /** The host voice was muted ([showHost] true) or turned on again. */
    fun onShowHostChanged(showHost: Boolean)

    fun onLockChanged(lock: Boolean)

    /** The live broadcast was started ([open] true) or paused. */
    fun onLiveSwitched(open: Boolean)

    /** The home button: back to the room. */
    fun onReturnRoom(confirm: Boolean)
}
