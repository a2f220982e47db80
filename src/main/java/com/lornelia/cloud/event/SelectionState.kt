/*
 * Mutable holder for one Int, which defaults to -1 rather than zero.
 */
package com.lornelia.cloud.event

class SelectionState {
    var value: Int = -1

    constructor (value: Int = -1) {
        this.value = value
    }
}
