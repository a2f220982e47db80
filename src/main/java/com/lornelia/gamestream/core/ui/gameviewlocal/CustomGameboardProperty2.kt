/*
 * Wraps the mCustomGameboard property of a GameViewLocal as a MutablePropertyReference0Impl. get
 * returns the current value without casting it, while set accepts only a GameKeyboardEditor, so
 * writes are typed more narrowly than reads.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor

import kotlin.jvm.internal.MutablePropertyReference0Impl

private class CustomGameboardProperty2(local: GameViewLocal) :
    MutablePropertyReference0Impl(local,
        GameViewLocal::class.java,
        "mCustomGameboard",
        "getMCustomGameboard()Lcom/lornelia/gamestream/core/widget/virtualkeyboardview/customkeyboard/BaseCustomGameboardLocal;",
        0) {
    /**
     * Returns the value as Any?, so a null board passes through unchanged.
     */
    public override fun get(): Any? {
        return (receiver as GameViewLocal).mCustomGameboard
    }

    /**
     * A value of any other type than GameKeyboardEditor (or null) throws ClassCastException.
     */
    public override fun set(value: Any?) {
        (receiver as GameViewLocal).mCustomGameboard = value as GameKeyboardEditor
    }
}
