package com.lornelia.cloud.home.event

/**
 * Posted on the EventBus when a game card's reserve button is tapped; the home tab orders the
 * product.
 */
class HomeOrderEvent(
    val product_info_id: String?,
    val product_name: String?,
    val product_code: String?
)
