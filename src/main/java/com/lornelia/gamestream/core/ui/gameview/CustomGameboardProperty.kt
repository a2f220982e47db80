package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to a GameView's mCustomGameboard. set accepts a CustomKeyboardEditor and
 * throws on any other type.
 */
private class CustomGameboardProperty(props: GameView)
    : MutablePropertyReference0Impl(props, GameView::class.java, "mCustomGameboard", "getMCustomGameboard()Lcom/lornelia/gamestream/core/widget/virtualkeyboardview/customkeyboard/BaseCustomGameboard;", 0) {
    override fun get() = (receiver as GameView).mCustomGameboard
    override fun set(v: Any?) {
        (receiver as GameView).mCustomGameboard  = v as CustomKeyboardEditor
    }
}
