/*
 * Callbacks for a keyboard search: one method gets the matching keyboards as KeyboardInfo items,
 * the other a failure message.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

import java.util.List;

/** The answer of a keyboard search (v1/keyboard/search). */
public interface OnSearchKeyboardListener {

    void onKeyboardListSuccess(List<KeyboardInfo> list);

    void onKeyboardListFaile(String msg);
}
