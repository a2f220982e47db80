package com.lornelia.cloud.event

/**
 * An expansion item was bought or claimed.
 */
class ExpandPurchasedEvent
