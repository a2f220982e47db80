package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

import java.util.List;

/** The answer of the user's own keyboard list (v1/keyboard/my_list). */
public interface OnMyKeyboardListListener {

    void onKeyboardListSuccess(List<KeyboardInfo> list);

    void onKeyboardListFaile(String msg);
}
