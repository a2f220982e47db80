package com.lornelia.gamestream.core.ui.gameview

/**
 * An error state reported by the stream session; the message carries the server's text
 * (for example "No idle seat avaliable").
 */
class GSStatusException(message: String?) : Exception(message)
