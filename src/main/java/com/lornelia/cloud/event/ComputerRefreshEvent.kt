package com.lornelia.cloud.event

/**
 * The remote-computer list should reload.
 */
class ComputerRefreshEvent
