/*
 * Wraps a list of ExclusiveBean entries in one immutable holder with value equality.
 */
package com.lornelia.cloud.bean

data class ExclusiveGameBean(
    val list: List<ExclusiveBean>
)
