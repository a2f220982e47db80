package com.lornelia.cloud.event

/**
 * The unread message number should be fetched again.
 */
class MsgNumEvent
