/*
 * Keeps an optional current holder in the companion. getOrCreate fills it from one lazily built
 * instance, clear empties it, and isUnset reports whether it is empty. After clear, getOrCreate
 * hands back that same instance.
 */
package com.lornelia.cloud.app.testserver.speedtest

class SelectedServerHolder : IdcSelector() {
    private object SelectedServerInstance {
        val instance = SelectedServerHolder()
    }

    companion object SelectedServerCompanion {
        var current: SelectedServerHolder? = null

        fun getOrCreate(): SelectedServerHolder? {
            if (current == null) {
                current = SelectedServerInstance.instance
            }
            return current
        }

        fun clear() {
            current = null
        }

        fun isUnset(): Boolean {
            return current == null
        }
    }
}
