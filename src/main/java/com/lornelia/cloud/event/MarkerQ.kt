/*
 * Holds no state, so an instance can be told apart only by its class.
 */
package com.lornelia.cloud.event

class MarkerQ {
    constructor () {
    }
}
