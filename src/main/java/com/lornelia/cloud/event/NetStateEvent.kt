package com.lornelia.cloud.event

/**
 * Posted on RxBus by NetworkChangeReceiver whenever connectivity changes; available tells whether
 * a network is up now.
 */
class NetStateEvent(val isAvailable: Boolean)
