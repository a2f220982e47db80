package com.lornelia.cloud.event

/**
 * The bound Steam account changed.
 */
class RefreshSteamAccountEevent
