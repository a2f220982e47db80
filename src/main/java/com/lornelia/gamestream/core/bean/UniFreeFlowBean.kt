/*
 * Immutable data class carrying one string flag value.
 */
package com.lornelia.gamestream.core.bean

data class UniFreeFlowBean(val flag: String) : INoProguard
