package com.lornelia.cloud.event

/**
 * Asks the product screen in front to let the user pick another machine room.
 */
class ChangeAreaEvent
