package com.lornelia.cloud.home.bus.event

/**
 * Posted on RxBus when the local-mode web socket session has been set up again after the stream
 * screen closed.
 */
class SessionEvent
