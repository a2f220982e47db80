package com.lornelia.cloud.event

/**
 * The number of unread messages.
 */
class MessageCountEvent(val count: Int)
