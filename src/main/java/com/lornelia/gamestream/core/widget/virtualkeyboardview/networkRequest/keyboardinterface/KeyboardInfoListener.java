/*
 * Callbacks for a keyboard details request: one method gets the loaded KeyboardInfo, the other the
 * failure message.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;

/** The details of one keyboard (v1/keyboard/info/all). */
public interface KeyboardInfoListener {

    void onGetKeyboardInfoSuccess(KeyboardInfo keyboardInfo);

    void onGetKeyboardInfoFail(String msg);
}
