/*
 * Data holder that wraps a single FreeFlowBean in a field named info.
 */
package com.lornelia.gamestream.core.bean

data class BSFreeFlowBean(
        val info: FreeFlowBean
): INoProguard
