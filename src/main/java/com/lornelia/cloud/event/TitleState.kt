/*
 * Mutable holder for one nullable title, which defaults to empty rather than null.
 */
package com.lornelia.cloud.event

class TitleState {
    var title:String?=""
    constructor (title:String? = "") {
        this.title = title
    }
}
