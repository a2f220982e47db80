/*
 * Carries one Int direction; GameLibAdapter posts 0 at a row's left edge and 1 at its right edge.
 */
package com.lornelia.cloud.event

class FocusMoveEvent {
    var direction: Int = 0

    constructor (direction: Int = 0) {
        this.direction = direction
    }
}
