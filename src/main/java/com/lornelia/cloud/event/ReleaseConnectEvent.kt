package com.lornelia.cloud.event

/**
 * The cloud connection was released.
 */
class ReleaseConnectEvent
