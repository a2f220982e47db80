/*
 * Reports whether the active network is Wi-Fi, and finds an IPv4 address by scanning the network
 * interfaces; neither method keeps state.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机网络信息: whether the active network is Wi-Fi, and the device's IPv4 address.
 */
public class NetIpGUtils {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not Wi-Fi; unlike
        // NetIpUtils.isWifi, this does not check whether the network is connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * First non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, so when
            // Wi-Fi and mobile are both up, whichever comes first wins. A null interface list
            // makes Collections.list throw the NullPointerException caught below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            GSLog.warning("getIPAddress: " + e.getMessage());
        }
        return "";
    }
}
