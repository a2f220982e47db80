package com.lornelia.cloud.module.home.event

/**
 * Posted after a change (e.g. an order) that the home page has to reload for.
 */
class RefreshHomeEvent
