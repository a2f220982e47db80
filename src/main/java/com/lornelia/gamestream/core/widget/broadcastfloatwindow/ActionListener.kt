/*
 * Callback contract reporting which action was chosen, at which position.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow

interface ActionListener {
    fun onActionSelected(position: Int, action: String?)
}
