package com.lornelia.gamestream.core.bean

import android.view.MotionEvent

/**
 * 游戏摇杆touch事件
 */
data class GameHandleTouchEvent(val event: MotionEvent)
