package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

import java.util.List;

/** The answer of the collected keyboard list (v1/keyboard/collect_list). */
public interface OnCollectKeyboardListListener {

    void onKeyboardListSuccess(List<KeyboardInfo> list);

    void onKeyboardListFaile(String msg);
}
