/*
 * Wraps a single integer action code; instances with equal codes compare equal.
 */
package com.lornelia.gamestream.core.bean

data class LiveBroadcastAction(val action: Int)
