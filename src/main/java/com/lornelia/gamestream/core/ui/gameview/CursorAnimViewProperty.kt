package com.lornelia.gamestream.core.ui.gameview

import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference bound to one GameView. get and set read and write its mCursorAnimView, and
 * null throws.
 */
private class CursorAnimViewProperty(view: GameView)
    : MutablePropertyReference0Impl(view, GameView::class.java, "mCursorAnimView", "getMCursorAnimView()Lcom/lornelia/base/widget/mousetouch/mouseshow/CursorAnimView;", 0) {
    override fun get() = (receiver as GameView).mCursorAnimView

    override fun set(value: Any?) {
        (receiver as GameView).mCursorAnimView = value as CursorAnimView
    }
}
