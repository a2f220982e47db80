package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

/** The answer of a keyboard feedback (v1/keyboard/feedback). */
public interface OnFeedbackKeyboardListener {

    void onFeedbackSuccess(String msg);

    void onFeedbackFail(String msg);
}
