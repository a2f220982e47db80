/*
 * Wraps a lambda in TextChangedAdapter so EditText text changes reach it through ViewUtils2's
 * listener interface.
 */
package com.lornelia.cloud.extensions

import android.widget.EditText
import com.lornelia.cloud.util.ViewUtils2

/**
 * 添加支持简单值变化的文本变化观察者。
 *
 * @receiver 需要添加观察者的视图。
 * @param listener 值变化的回调。
 */
fun EditText.addSimpleTextChangedListener(listener: (CharSequence) -> Unit) {
    ViewUtils2.addTextChangedListener(this, TextChangedAdapter(listener))
}
