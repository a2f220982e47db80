/*
 * Holds a found product's icon, code and name as non-null strings.
 */
package com.lornelia.cloud.bean

data class SearchFind(
    val icon: String,
    val product_code: String,
    val product_name: String,
)
