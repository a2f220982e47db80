/*
 * Classifies the device's connectivity through ConnectivityManager and the NetworkInfo it reports.
 * It offers an int code, a readable name, a report code string, and three yes-or-no availability
 * checks. The classifiers read the active network and refine mobile connections by APN or by
 * telephony subtype, so the same connection falls into differently grained buckets depending on
 * which method is called.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * 获取网络类型
     *
     * @param context
     * @return -1：无网络或未知  1：WIFI  2：移动网络  3：移动网络(APN为cmnet)  4：以太网
     */
    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every unresolved case returns -1: no manager, no active network, or an unmatched type.
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            int typeCode = -1;

            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    typeCode = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // A mobile network with no extra info keeps -1. Otherwise the APN is compared
                    // after lower-casing, so CMNET and cmnet both give 3 and any other APN gives
                    // 2.
                    if (info.getExtraInfo() != null) {// 获取apn
                        if (info.getExtraInfo().toLowerCase().equals("cmnet")) {
                            typeCode = 3;
                        } else {
                            typeCode = 2;
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    typeCode = 4;
                    break;
                default:
                    break;
            }
            return typeCode;

        } else {
            return -1;
        }

    }

    /**
     * These checks return NetworkInfo.isAvailable, which says the network could be used, not that
     * it is connected. A null context or missing info gives false.
     */
    public static boolean isMobileAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The same test applied to whichever network is active, so having no active network also gives
     * false.
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The same test applied to the Wi-Fi network info.
     */
    public static boolean isWifiAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取网络类型
     * @param context
     * @return
     */
    public static String getNetworkTypeName(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        // An empty string covers no manager and no active network. It also covers connected types
        // other than Wi-Fi and mobile, such as Ethernet.
        if (info == null) {
            return "";
        }
        int type = info.getType();
        String typeStr = "";

        if(type == ConnectivityManager.TYPE_WIFI) {
            typeStr = "WIFI";
        }else if(type == ConnectivityManager.TYPE_MOBILE) {// 移动、联通、电信
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    typeStr = "2G";
                    break;
                // 联通的3G,电信也是3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_CDMA:// 电信
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B://电信
                    typeStr = "3G";
                    break;
                // Every mobile subtype not listed above, including LTE, HSPA and unknown ones,
                // falls to 4G.
                default:
                    typeStr = "4G";
                    break;
            }
        }
        return typeStr;
    }

    /**
     * Uses the same classification as getNetworkTypeName but returns report codes, with 13-1-0
     * covering no network and anything unmatched.
     */
    public static String getNetworkTypeReportCode(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        if (info == null) {
            return "13-1-0";
        }
        int type = info.getType();
        String typeStr = "13-1-0";

        if(type == ConnectivityManager.TYPE_WIFI) {
            typeStr = "13-1-2";
        }else if(type == ConnectivityManager.TYPE_MOBILE) {// 移动、联通、电信
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    typeStr = "13-1-4";
                    break;
                // 联通的3G,电信也是3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_CDMA:// 电信
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B://电信
                    typeStr = "13-1-5";
                    break;
                // Unlike the name version, only these three subtypes map to 13-1-6; other unlisted
                // mobile subtypes such as HSPA stay at 13-1-0.
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    typeStr = "13-1-6";
                    break;
            }
        }
        return typeStr;
    }

}
