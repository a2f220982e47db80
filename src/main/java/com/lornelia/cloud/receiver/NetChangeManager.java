/*
 * Keeps one process-wide list of network listeners. The eagerly built singleton subscribes to
 * NetStateEvent on RxBus in its constructor. Each event causes a fresh read of the network type
 * code, which is then passed to every listener; the event's own contents are not used.
 */
package com.lornelia.cloud.receiver;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.event.NetStateEvent;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners of each network change NetworkChangeReceiver reports (as a
 * NetStateEvent) the network type code of {@link NetworkUtil#getNetworkTypeCode} (-1 none).
 */
public class NetChangeManager {
    private static final NetChangeManager INSTANCE = new NetChangeManager();

    private final List<NetworkChangeReceiver.NetChangeListener> listeners = new ArrayList<>();

    private NetChangeManager() {
        RxBus.getInstance().subscribe(NetStateEvent.class, event -> notifyListeners(NetworkUtil.getNetworkTypeCode(AppInfo.getContext())));
    }

    public static NetChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NetworkChangeReceiver.NetChangeListener listener) {
        // A listener added twice is kept only once, so it hears each change a single time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NetworkChangeReceiver.NetChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(int netState) {
        List<NetworkChangeReceiver.NetChangeListener> copy;
        synchronized (this) {
            // Listeners are called on a copy taken under the lock. A listener can then add or
            // remove itself during its callback, and no lock is held while the callbacks run.
            copy = new ArrayList<>(listeners);
        }
        for (NetworkChangeReceiver.NetChangeListener listener : copy) {
            listener.onNetChangeListener(netState);
        }
    }
}
