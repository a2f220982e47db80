package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

/** The keys of a keyboard (v1/keyboard/info), with the keyboard they belong to. */
public interface OnGetKeysInfoListener {

    /** {@code actionType} and {@code openFrom} are passed back as the request gave them. */
    void onSuccess(KeysInfo keysInfo, KeyboardInfo keyboardInfo, int actionType, String openFrom);

    /** {@code dataEmpty} is true when the server sent no keys. */
    void onFail(boolean dataEmpty, String msg, int code);
}
