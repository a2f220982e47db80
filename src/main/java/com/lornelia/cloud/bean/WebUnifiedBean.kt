/*
 * Immutable value carrying one boolean flag read from the is_exists field.
 */
package com.lornelia.cloud.bean

data class WebUnifiedBean(
    val is_exists: Boolean
)
