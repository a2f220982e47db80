package com.lornelia.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lornelia.cloud.event.NetStateEvent;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.RxBus;

/**
 * Registered by each BaseAppCompatActivity for CONNECTIVITY_ACTION: posts a {@link NetStateEvent}
 * (presenters repeat their initial request when the network comes back) and hands the new network
 * type code ({@link NetworkUtil#getNetworkTypeCode}) to the activity it was registered by.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /** The activity side: told the network type code (-1 none, 1 WIFI, 2/3 mobile, 4 ethernet). */
    public interface NetChangeListener {
        void onNetChangeListener(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int netState = NetworkUtil.getNetworkTypeCode(context);
        RxBus.getInstance().post(new NetStateEvent(NetworkUtil.isActiveNetworkAvailable(context)));
        if (context instanceof NetChangeListener) {
            ((NetChangeListener) context).onNetChangeListener(netState);
        }
    }
}
