package com.lornelia.cloud.event

/**
 * The real-name authentication dialog was closed.
 */
class RealNameAuthDismissEvent
