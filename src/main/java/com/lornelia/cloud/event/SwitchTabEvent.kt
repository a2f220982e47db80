package com.lornelia.cloud.event

/**
 * Asks the home screen to switch to the tab at index.
 */
class SwitchTabEvent(val index: Int)
