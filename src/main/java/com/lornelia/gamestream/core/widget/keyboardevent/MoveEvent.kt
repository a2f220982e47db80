package com.lornelia.gamestream.core.widget.keyboardevent

/** A key view was dragged ([isMoved] true) since the editor last saved. */
class MoveEvent(var isMoved: Boolean)
