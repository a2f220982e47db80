package com.lornelia.gamestream.core.widget.keyboardevent

/** The keys of a skill circle were put in order: the chosen position and the height of one row. */
class SkillSortEvent(val isSorted: Boolean, val sortedPosition: Int, val perHeight: Int)
