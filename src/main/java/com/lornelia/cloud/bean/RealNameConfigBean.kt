/*
 * Immutable holder for display copy, an integer reward, and type and config strings.
 */
package com.lornelia.cloud.bean

data class RealNameConfigBean(
    val copywriting: String,
    val reward: Int,
    val type: String,
    val config: String,
)
