package com.lornelia.gamestream.core.widget.keyboardevent

/** The keyboard editor entered ([isEditing] true) or left edit mode. */
class EditStateEvent(val isEditing: Boolean)
