/*
 * Immutable value carrying a single URL string, with data-class equality and copy.
 */
package com.lornelia.cloud.bean

data class WebGameUrlBean(
    val url: String
)
