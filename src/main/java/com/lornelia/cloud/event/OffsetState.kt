/*
 * Mutable holder for one Int, which is zero unless the constructor is given another value.
 */
package com.lornelia.cloud.event

class OffsetState {
    var value: Int = 0

    constructor (value: Int = 0) {
        this.value = value
    }
}
