package com.lornelia.cloud.bean

/**
 * Star-rating summary of a game's comments: the number of raters (all) and how many gave one to
 * five stars.
 */
data class StarInfoBean(
    val all: Int,
    val one: Int,
    val two: Int,
    val three: Int,
    val four: Int,
    val five: Int
)
