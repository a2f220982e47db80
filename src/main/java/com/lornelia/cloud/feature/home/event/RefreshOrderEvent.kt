package com.lornelia.cloud.feature.home.event

/**
 * Posted after a product has been booked from its detail page, for lists that show booking state.
 */
class RefreshOrderEvent
