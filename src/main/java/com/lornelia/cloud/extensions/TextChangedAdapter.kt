/*
 * Adapts a Kotlin lambda to ViewUtils2.TextChangedListener, forwarding each changed text
 * unchanged.
 */
package com.lornelia.cloud.extensions

import com.lornelia.cloud.util.ViewUtils2

internal class TextChangedAdapter(
    private val callback: (CharSequence) -> Unit,
) : ViewUtils2.TextChangedListener {
    override fun onTextChanged(text: CharSequence) {
        callback(text)
    }
}
