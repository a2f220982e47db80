package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** The user's like (zan) and step (cai) state of a keyboard after a like/step request; 1 is set. */
class LikeOrStepStatus {
    var zan_status: Int = 0
    var cai_status: Int = 0
}
