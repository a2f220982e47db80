/*
 * Immutable data class wrapping one boolean, isClosed.
 */
package com.lornelia.gamestream.core.bean

data class CloseMenuEvent(val isClosed: Boolean)
