/*
 * Holds a key's display text plus an integer type, with constants 0 to 3.
 */
package com.lornelia.cloud.app.tvlogin

class KeyItem(var text: String? = "", var type: Int = 0) {

    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
    }
}
