package com.lornelia.cloud.event

/**
 * The home tab should reload its modules.
 */
class HomeReloadEvent
