package com.lornelia.gamestream.core.widget.keyboardevent

/** Limits touches of the key container to a circle of [touchRadius] when [isRegionEnabled]. */
class RegionChangedEvent(val touchRadius: Float, val isRegionEnabled: Boolean)
