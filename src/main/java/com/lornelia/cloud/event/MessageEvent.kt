/*
 * Immutable carrier of one nullable message, fixed at construction.
 */
package com.lornelia.cloud.event

class MessageEvent(val message:String?)
