package com.lornelia.gamestream.core.widget.keyboardevent

/** Asks the stream screen to open the game teaching (strategy images) view. */
class GameTeachEvent
