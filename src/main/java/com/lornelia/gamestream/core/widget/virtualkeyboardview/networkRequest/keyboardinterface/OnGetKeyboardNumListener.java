package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardNum;

/** The number of the user's keyboards (v1/keyboard/num). */
public interface OnGetKeyboardNumListener {

    void onKeyboardNumSuccess(KeyboardNum keyboardNum);

    void onKeyboardNumFaile(String msg);
}
