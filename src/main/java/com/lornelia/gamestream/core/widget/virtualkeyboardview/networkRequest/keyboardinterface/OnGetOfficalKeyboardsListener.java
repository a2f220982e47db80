package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

import java.util.List;

/** The answer of the official keyboard list (v1/keyboard/office_list). */
public interface OnGetOfficalKeyboardsListener {

    void onKeyboardListSuccess(List<KeyboardInfo> list);

    void onKeyboardListFaile(String msg);
}
