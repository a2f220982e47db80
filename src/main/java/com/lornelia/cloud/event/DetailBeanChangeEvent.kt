package com.lornelia.cloud.event

/**
 * A product's detail changed; its screen reloads it.
 */
class DetailBeanChangeEvent
