/*
 * Binds one AutofitTextView as the receiver, so get and set always read and write that view's
 * mHelper after casting the receiver back.
 */
package com.lornelia.base.widget.autotextview

import kotlin.jvm.internal.MutablePropertyReference0Impl

/** AutofitTextView 中 mHelper 属性的可变引用 */
internal class MHelperPropertyRefImpl(view: AutofitTextView) :
    MutablePropertyReference0Impl(view, AutofitTextView::class.java, "mHelper", "getMHelper()Lcom/lornelia/base/widget/autotextview/AutofitHelper;", 0) {
    override fun get(): Any? = (receiver as AutofitTextView).mHelper

    /**
     * The cast makes null clear the helper; any non-AutofitHelper value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as AutofitTextView).mHelper = value as AutofitHelper?
    }

}
