/*
 * Wraps a single Boolean, ret, and compares instances by that value.
 */
package com.lornelia.cloud.bean

data class MessageRead(
    val ret: Boolean
)
