/*
 * A single Handler on the main looper, created on first use; Runnables that callers post through
 * it run on the UI thread.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lornelia.gamestream.core.bean.INoProguard;

public class HandlerHelper extends Handler implements INoProguard {

    private static HandlerHelper INSTANCE;

    private HandlerHelper(Looper mainLooper) {
        super(mainLooper);
    }

    /**
     * Obtain the only instance of {@link HandlerHelper}.
     *
     * @return {@link HandlerHelper}
     */
    public static HandlerHelper getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists.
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
        // No message is handled specially, so only posted Runnables do work.
        super.handleMessage(msg);
    }
}
