/*
 * Holds one process-wide cid string in memory, empty until updateCid sets it.
 */
package com.lornelia.cloud.util

object CidHolder {
    var cid = ""

    @JvmStatic
    fun updateCid(cid: String) {
        this.cid = cid
    }

    @JvmStatic
    fun getCurrentCid(): String {
        return this.cid
    }
}
