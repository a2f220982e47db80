/*
 * Wraps one message string in a value object compared by its text.
 */
package com.lornelia.gamestream.core.bean

data class LiveBroadcastSendMsg(val msg: String)
