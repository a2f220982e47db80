package com.lornelia.cloud.event

/**
 * A push message arrived.
 */
class MessageReceivedEvent
