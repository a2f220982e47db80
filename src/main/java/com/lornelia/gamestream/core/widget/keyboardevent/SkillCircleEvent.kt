package com.lornelia.gamestream.core.widget.keyboardevent

/**
 * Skill-circle editing starts ([isShow] true) or ends. [isUpdate] is true when an existing circle
 * is edited again (from its setting dialog) rather than created.
 */
class SkillCircleEvent @JvmOverloads constructor(val isShow: Boolean, val isUpdate: Boolean = false)
