/*
 * A mutable property reference bound to one GameView's mPresenter. set casts its argument to
 * GameStreamPresenter, so it throws on null or any other type.
 */
package com.lornelia.gamestream.core.ui.gameview

import kotlin.jvm.internal.MutablePropertyReference0Impl

private class PresenterProperty(view: GameView) :
        MutablePropertyReference0Impl(view, GameView::class.java, "mPresenter", "getMPresenter()Lcom/lornelia/gamestream/core/ui/gameview/GameViewP;", 0) {
    override fun get() = (receiver as GameView).mPresenter

    override fun set(value: Any?) {
        (receiver as GameView).mPresenter = value as GameStreamPresenter
    }
}
