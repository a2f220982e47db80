package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardProfile;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;

/** The answer of saving (uploading) a keyboard: the response with the request's share flag, operation type and profile. */
public interface DeleteKeyboardListener {

    void onDeleteSuccess(ApiResponse<?> response, String isShare, String operatorType, KeyboardProfile profile);

    void onDeleteFail(String msg);
}
