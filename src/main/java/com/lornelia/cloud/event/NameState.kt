/*
 * Mutable holder for one nullable name, which defaults to empty rather than null.
 */
package com.lornelia.cloud.event

class NameState {
    var name: String? =""

    constructor (name: String? ="") {
        this.name = name
    }
}
