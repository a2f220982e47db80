package com.lornelia.cloud.event

/**
 * The recently played games should be fetched again.
 */
class RecentGamesRefreshEvent
