package com.lornelia.cloud.event

/**
 * The recently played games changed.
 */
class RecentGamesChangedEvent
