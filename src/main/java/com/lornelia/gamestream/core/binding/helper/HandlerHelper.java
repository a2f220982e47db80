/*
 * One Handler on the main looper, shared through a static field and created on the first
 * getInstance() call under a class lock; runnables posted to it run on the main thread, and
 * messages fall through to the base handler.
 */
package com.lornelia.gamestream.core.binding.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lornelia.gamestream.core.bean.INoProguard;

public class HandlerHelper extends Handler implements INoProguard {

    private static HandlerHelper INSTANCE;

    private HandlerHelper(Looper looper) {
        super(looper);
    }

    public static HandlerHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (HandlerHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HandlerHelper(Looper.getMainLooper());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
    }
}
