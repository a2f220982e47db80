package com.lornelia.gamestream.core.bean.event

import com.lornelia.gamestream.core.bean.INoProguard

/**
 * EventBus event: the session is over and the stream page should leave the desktop.
 */
data class LeaveDesktopEvent(val leave: Boolean) : INoProguard
