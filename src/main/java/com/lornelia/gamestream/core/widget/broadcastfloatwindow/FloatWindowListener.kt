package com.lornelia.gamestream.core.widget.broadcastfloatwindow

/** The live float window was folded (closed to its small form) or unfolded again. */
interface FloatWindowListener {
    fun onFold()
    fun onUnfold()
}
