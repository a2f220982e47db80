package com.lornelia.cloud.event

/**
 * Asks the game list tab at index to reload its first page.
 */
class MainEvent(val index: Int)
