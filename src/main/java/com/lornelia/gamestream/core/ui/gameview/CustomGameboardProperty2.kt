/*
 * Reads and writes mCustomGameboard on one GameView through the Kotlin mutable property-reference
 * API.
 */
package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The superclass keeps the view as receiver plus the owner class, field name and getter signature
 * describing the property.
 */
internal class CustomGameboardProperty2(view: GameView) : MutablePropertyReference0Impl(view, GameView::class.java, "mCustomGameboard", "getMCustomGameboard()Lcom/lornelia/gamestream/core/widget/virtualkeyboardview/customkeyboard/BaseCustomGameboard;", 0) {
    override fun get(): Any? {
		return (this.receiver as GameView).mCustomGameboard
	}
 
	/**
	 * Anything not a CustomKeyboardEditor, null included, throws on the cast.
	 */
	override fun set(value: Any?) {
	    (this.receiver as GameView).mCustomGameboard = value as CustomKeyboardEditor
	}
}
