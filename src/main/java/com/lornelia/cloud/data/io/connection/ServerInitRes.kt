/*
 * Immutable pair made of an ip string and an integer user_idc_exist value, and both are required.
 */
package com.lornelia.cloud.data.io.connection

data class ServerInitRes(val ip: String, val user_idc_exist: Int)
