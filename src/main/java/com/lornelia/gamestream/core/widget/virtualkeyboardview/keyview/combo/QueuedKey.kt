/*
 * One combo step: a key press or release and its following wait.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.combo

class QueuedKey(
    val keyName: String? = null,
    var keyCode: Int = 0,
    var mode: Int = 1,
    var repeat: Boolean = true,
    var interval: Long = 0
)
