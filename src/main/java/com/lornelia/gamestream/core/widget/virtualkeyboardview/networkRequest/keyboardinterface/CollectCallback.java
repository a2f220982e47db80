package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

/** The answer of collecting a keyboard or cancelling the collection. */
public interface CollectCallback {

    void onCollectSuccess(String tip);

    void onCollectFail(String tip);
}
