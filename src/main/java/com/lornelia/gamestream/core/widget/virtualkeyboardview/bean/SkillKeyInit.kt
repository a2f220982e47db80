package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

/** The start values of a skill circle being edited: its name, alias icon and keys. */
class SkillKeyInit(
    var keyName: String? = "",
    var aliasIcon: String? = "",
    var skillKeys: MutableList<SubKeyConfig>? = null
)
