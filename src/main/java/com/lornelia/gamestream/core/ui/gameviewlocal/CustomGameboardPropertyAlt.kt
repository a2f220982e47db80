/*
 * Gives reflective-style access to the mCustomGameboard property of a GameViewLocal, matching
 * CustomGameboardProperty2. It uses the same name and getter signature, and it has the same cast
 * rule on set.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.GameKeyboardEditor

import kotlin.jvm.internal.MutablePropertyReference0Impl

private class CustomGameboardPropertyAlt(local: GameViewLocal) :
    MutablePropertyReference0Impl(local,
        GameViewLocal::class.java,
        "mCustomGameboard",
        "getMCustomGameboard()Lcom/lornelia/gamestream/core/widget/virtualkeyboardview/customkeyboard/BaseCustomGameboardLocal;",
        0) {
    /**
     * Casting receiver assumes the constructor argument was a GameViewLocal.
     */
    public override fun get(): Any? {
        return (receiver as GameViewLocal).mCustomGameboard
    }

    /**
     * A value of any other type than GameKeyboardEditor (or null) throws ClassCastException.
     */
    public override fun set(`value`: Any?) {
        (receiver as GameViewLocal).mCustomGameboard = `value` as GameKeyboardEditor
    }
}
