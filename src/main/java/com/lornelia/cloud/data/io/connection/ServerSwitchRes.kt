/*
 * Holds c_id as a non-null String, unlike ServerConnectionRes, where c_id is a nullable Int.
 */
package com.lornelia.cloud.data.io.connection

data class ServerSwitchRes(val c_id: String)
