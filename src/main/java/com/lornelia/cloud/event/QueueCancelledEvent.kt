package com.lornelia.cloud.event

/**
 * Queueing was cancelled.
 */
class QueueCancelledEvent
