/*
 * Holds four proxy connection values, all strings including port, and is Java Serializable.
 */
package com.lornelia.cloud.bean

import java.io.Serializable

data class SteamProxyInfo(val ip:String,val passwd:String,val port:String, val user:String):Serializable
