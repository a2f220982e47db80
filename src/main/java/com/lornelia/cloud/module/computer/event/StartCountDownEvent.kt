package com.lornelia.cloud.module.computer.event

/**
 * Posted on RxBus when the remote computer is restarting: the remote-computer page starts its
 * reconnect countdown.
 */
class StartCountDownEvent
