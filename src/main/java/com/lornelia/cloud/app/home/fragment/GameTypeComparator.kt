/*
 * Orders items by their game_type field in ascending order; every item must be a HomeGameBean, or
 * the cast throws ClassCastException.
 */
package com.lornelia.cloud.app.home.fragment

import com.lornelia.cloud.bean.HomeGameBean
import kotlin.comparisons.compareValues

class GameTypeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val gameType1 = (o1 as HomeGameBean).game_type
        val gameType2 = (o2 as HomeGameBean).game_type
        return compareValues(gameType1, gameType2)
    }
}
