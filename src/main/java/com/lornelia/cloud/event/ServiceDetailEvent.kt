package com.lornelia.cloud.event

/**
 * A product's detail screen should update.
 */
class ServiceDetailEvent
