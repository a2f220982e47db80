package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

/** The answer of recording a keyboard use (v1/keyboard/use). */
public interface OnRecordUseNumListener {

    void onRecordUseNumSuccess(String msg);

    void onRecordUseNumFail(String msg);
}
