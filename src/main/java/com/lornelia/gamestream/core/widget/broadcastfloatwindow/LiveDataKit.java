/*
 * Receives in-app local broadcasts carrying game chat messages, turns each one's "data" string
 * extra from JSON into a DlLiveChatControlView.Message, and passes it to every registered
 * GameMessageListener in the order they were added. A single shared instance holds the Gson
 * parser, the receiver and the listener list, and it also keeps one CharSequence that other code
 * sets and reads. Messages are delivered only after registerReceiver has been called once.
 * Listeners may be added before or after that call.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveDataKit {
    public static final String GAME_MESSAGE_ACTION = "com.voice.model.game.message";
    private static final String TAG3="LiveDataKit";
    private BroadcastReceiver receiver;
    private Gson gson;
    private CharSequence text;
    /**
     * The holder class is loaded on the first call, so the instance is created then, and class
     * initialization guarantees that only one is ever built.
     */
    public static LiveDataKit getInstance(){
        return LiveDataKit.SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder {
        private static final LiveDataKit INSTANCE = new LiveDataKit();
    }

    private LiveDataKit() {
        if (gson == null) {
            gson = new Gson();
        }
        // A starting capacity of 2 is only a sizing hint. The list grows as more listeners are
        // added.
        listeners = new ArrayList<>(2);
    }
    public CharSequence getText() {
        return text;
    }

    private final List<GameMessageListener> listeners;
    /**
     * Matches by reference (==), not equals(), and removes only the first match. A listener that
     * was added twice is still registered once after one call.
     */
    public void removeListener(GameMessageListener listener) {
        Iterator<GameMessageListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            GameMessageListener itListener = iterator.next();
            if (itListener == listener) {
                iterator.remove();
                break;
            }
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * Only the first call builds and registers the receiver. Later calls do nothing, even when
     * they pass a different Context.
     */
    public void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatchIntent(intent);
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(GAME_MESSAGE_ACTION));
        }
    }

    private void dispatchIntent(Intent intent) {
        String data = intent.getStringExtra("data");
        DlLiveChatControlView.Message message = gson.fromJson(data, DlLiveChatControlView.Message.class);
        // The for-each loop walks the live ArrayList, so a listener must not call addListener or
        // removeListener from inside onReceive. Doing so would make the iterator throw
        // ConcurrentModificationException.
        for (GameMessageListener listener : listeners) {
            listener.onReceive( message);
        }
    }
    public void addListener(GameMessageListener listener) {
        listeners.add(listener);
    }
}
