package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean

import java.io.Serializable

/**
 * One key of a virtual keyboard: its look (name, alias icon, shape, style, images), its place
 * (left, top, width, height in the keyboard's screen size), how it responds ([keyPressMode],
 * [keyMode]) and the extra data of combo keys, skill circles, rockers and switch keys.
 */
class KeyConfig() : Serializable {
    var keyPressMode: Int = 0
    var keyName: String? = ""
    var keyRealName: String? = ""
    var keyAliasIcon: String? = ""
    var keyShape: Int = 0
    var keyStyle: Int = 0
    var keyType: Int = 0
    var keyTop: Int = 0
    var keyWidth: Int = 0
    var keyLeft: Int = 0
    var keyHeight: Int = 0
    var keyGroupName: String? = ""
    var comboKey: MutableList<ComboKey>? = null
    var comboIndex: Int = 0
    var keySkills: MutableList<SubKeyConfig>? = null
    var skillIndex: Int = 0
    var switchKeyboards: MutableList<SwitchKeyboard>? = null
    var keyMode: Int = 0
    var keyMainId: Int = 0
    var keyForeignId: Int = 0
    var keyMarginLeft: Int = 0
    var keyMarginTop: Int = 0
    var keyMarginRight: Int = 0
    var keyMarginBottom: Int = 0
    var keyImageUrl: String? = null
    var keyImagePressUrl: String? = null
    var rockerType: Int = 0
    var rockerBgImageUrl: String? = null
    var rockerButtonImageUrl: String? = null
    var rockerPressImageUrl: String? = null
    var rockerSpKey: String? = null
    var openFrom: String? = ""
    /** An ordinary key drawn from its own images. */
    val isImageKey: Boolean
        get() = !keyImageUrl.isNullOrEmpty()

    /** A rocker drawn from its own images. */
    val isRockerImageKey: Boolean
        get() = !rockerBgImageUrl.isNullOrEmpty() || !rockerButtonImageUrl.isNullOrEmpty()

    /** A rocker: press mode, name, shape, rocker type and place. */
    constructor(
        keyPressMode: Int, keyName: String?, keyShape: Int, rockerType: Int,
        keyTop: Int, keyWidth: Int, keyLeft: Int, keyHeight: Int
    ) : this() {
        this.keyPressMode = keyPressMode
        this.keyName = keyName
        this.keyShape = keyShape
        this.rockerType = rockerType
        this.keyTop = keyTop
        this.keyWidth = keyWidth
        this.keyLeft = keyLeft
        this.keyHeight = keyHeight
    }

    /** A key or skill circle with all its parts. */
    @JvmOverloads
    constructor(
        keyPressMode: Int, keyName: String?, keyRealName: String?, keyAliasIcon: String?,
        keyShape: Int, keyStyle: Int, keyType: Int,
        keyTop: Int, keyWidth: Int, keyLeft: Int, keyHeight: Int,
        keyGroupName: String?, comboKey: MutableList<ComboKey>?, comboIndex: Int,
        keySkills: MutableList<SubKeyConfig>?, skillIndex: Int,
        switchKeyboards: MutableList<SwitchKeyboard>? = null
    ) : this() {
        this.keyPressMode = keyPressMode
        this.keyName = keyName
        this.keyRealName = keyRealName
        this.keyAliasIcon = keyAliasIcon
        this.keyShape = keyShape
        this.keyStyle = keyStyle
        this.keyType = keyType
        this.keyTop = keyTop
        this.keyWidth = keyWidth
        this.keyLeft = keyLeft
        this.keyHeight = keyHeight
        this.keyGroupName = keyGroupName
        this.comboKey = comboKey
        this.comboIndex = comboIndex
        this.keySkills = keySkills
        this.skillIndex = skillIndex
        this.switchKeyboards = switchKeyboards
    }

    companion object {
        /** Key modes: one key, a key combination, a custom (macro) key. */
        const val KEY_MODE_SINGLE: Int = 0
        const val KEY_MODE_COMBINATION: Int = 1
        const val KEY_MODE_CUSTOM: Int = 2
    }
}
