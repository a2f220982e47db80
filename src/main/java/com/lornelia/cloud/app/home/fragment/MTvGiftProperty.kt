/*
 * Binds the mTvGift field of one HomeTabFragmentNew instance as a mutable property reference, so
 * it can be read and written.
 */
package com.lornelia.cloud.app.home.fragment

import android.widget.TextView
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MTvGiftProperty(htfn: HomeTabFragmentNew) : MutablePropertyReference0Impl(htfn, HomeTabFragmentNew::class.java,
    "mTvGift",
    "getMTvGift()Landroid/widget/TextView;",
    0
) {
    override fun get() = (receiver as HomeTabFragmentNew).mTvGift
    /**
     * Any value other than a non-null TextView fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as HomeTabFragmentNew).mTvGift = value as TextView
    }
}
