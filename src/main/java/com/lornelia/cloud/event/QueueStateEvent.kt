package com.lornelia.cloud.event

/**
 * The queue state of the saved product changed.
 */
class QueueStateEvent
