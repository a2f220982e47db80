/*
 * Wraps one integer edit state; instances holding the same state compare equal.
 */
package com.lornelia.gamestream.core.bean

data class VkeyboardEditState (val state: Int)
