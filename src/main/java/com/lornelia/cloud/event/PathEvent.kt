/*
 * Immutable carrier of one non-null path string, fixed at construction.
 */
package com.lornelia.cloud.event

class PathEvent(val path: String)
