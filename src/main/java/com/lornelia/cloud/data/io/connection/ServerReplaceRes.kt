/*
 * Holds only an integer op_type, and as a data class it gets value equality and copy.
 */
package com.lornelia.cloud.data.io.connection

data class ServerReplaceRes(val op_type: Int)
