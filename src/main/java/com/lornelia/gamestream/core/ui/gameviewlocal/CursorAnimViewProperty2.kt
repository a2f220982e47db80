/*
 * Gives get and set access to the mCursorAnimView property of a GameViewLocal through
 * MutablePropertyReference0Impl, which receives that name and getter signature; both methods cast
 * the stored receiver to GameViewLocal.
 */
package com.lornelia.gamestream.core.ui.gameviewlocal

import com.lornelia.base.widget.mousetouch.mouseshow.CursorAnimView

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The passed GameViewLocal becomes the receiver that get and set read and write.
 */
private class CursorAnimViewProperty2(local: GameViewLocal) :
    MutablePropertyReference0Impl(local,
        GameViewLocal::class.java,
        "mCursorAnimView",
        "getMCursorAnimView()Lcom/lornelia/base/widget/mousetouch/mouseshow/CursorAnimView;",
        0) {
    public override fun get(): Any? {
        return (receiver as GameViewLocal).mCursorAnimView
    }

    /**
     * A value that is not a CursorAnimView, null included, throws on the cast.
     */
    public override fun set(value: Any?) {
        (receiver as GameViewLocal).mCursorAnimView = value as CursorAnimView
    }
}
