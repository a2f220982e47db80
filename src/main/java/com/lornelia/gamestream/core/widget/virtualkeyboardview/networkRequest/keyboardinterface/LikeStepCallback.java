package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LikeOrStepStatus;

/** The answer of liking or stepping on a keyboard (v1/keyboard/like). */
public interface LikeStepCallback {

    /** Liked/stepped: the request's type, status and refresh flag, with the server message. */
    void onLikeStepResult(int type, int status, boolean refresh, String tip);

    /** The server (status 10006) asks to confirm; the request can be sent again forced. */
    void onConfirmDelete(int serverStatus, String keyId, int type, int status, String tip);

    /** The user's like and step state after the request. */
    void onLikeStepSuccess(LikeOrStepStatus likeOrStepStatus, String tip);

    void onLikeStepFail(String tip);
}
