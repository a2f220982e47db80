package com.lornelia.cloud.global.tab

/**
 * Tabs of the home screen.
 */
object TabConfig {
    /**
     * The tab HomePageActivityNew.launch opens when the caller names none: the first one.
     */
    const val DEFAULT_TAB_POSITION = 0
}
