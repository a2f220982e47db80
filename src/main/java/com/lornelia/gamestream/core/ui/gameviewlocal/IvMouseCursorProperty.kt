package com.lornelia.gamestream.core.ui.gameviewlocal

import android.widget.ImageView

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to GameViewLocal.mIvMouseCursor; reads and writes go straight to the
 * field of the given instance.
 */
private class IvMouseCursorProperty(local: GameViewLocal) :
    MutablePropertyReference0Impl(local,
        GameViewLocal::class.java,
        "mIvMouseCursor",
        "getMIvMouseCursor()Landroid/widget/ImageView;",
        0) {
    public override fun get(): Any? {
        return (receiver as GameViewLocal).mIvMouseCursor
    }

    /**
     * A value that is not an ImageView, null included, throws on the cast.
     */
    public override fun set(value: Any?) {
        (receiver as GameViewLocal).mIvMouseCursor = value as ImageView
    }
}
