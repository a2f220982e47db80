package com.lornelia.cloud.event

/**
 * A message about a product's service to show on its screen.
 */
class ServiceEvent(val message: String?)
