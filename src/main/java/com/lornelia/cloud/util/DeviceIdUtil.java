/*
 * Gathers device identifiers (Wi-Fi MAC, Bluetooth MAC, IMEI, SIM serial, Android ID) and derives
 * stable device IDs from them. getDeviceFingerprint passes the four hardware values to md5Hex,
 * which joins them into one labeled string and hashes it. getDeviceUuid instead builds a UUID from
 * string hash codes. IMEI and Wi-Fi MAC results are cached in static fields guarded by loaded
 * flags, so one successful or failed lookup is reused for the rest of the process. Several lookups
 * return the text "null" rather than a null reference when a value is unavailable, so it can be
 * concatenated into the hashed string.
 */
package com.lornelia.cloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lornelia.cloud.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class DeviceIdUtil {


    /**
     * Cached IMEI, "" until a lookup completes; read only when imeiLoaded is true.
     */
    private static String imei = "";
    private static boolean imeiLoaded = false;
    // Caches the Wi-Fi MAC address after the first lookup
    private static String wifiMac = "";
    /**
     * Set once a Wi-Fi lookup finishes, even when the stored result is "null", so the system
     * service is queried at most once.
     */
    private static boolean wifiMacLoaded = false;

    /**
     * Builds an upper-case MD5 hex digest of the given device identifiers.
     */
    public static String md5Hex(String WIFImac, String BlueToothmac, String imeiMac, String simNumber) {

        // The labels and their order are part of the hashed input, so changing any text here
        // changes every fingerprint produced.
        String temp = "WIFImac = " + WIFImac
                        + " BlueToothmac = " + BlueToothmac
                        + " IMEImac = " + imeiMac
                        + " SNmac = " + simNumber;
        Logger.logInfo("00000000000", "---------"+ temp);
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(temp.getBytes(), 0, temp.length());
        byte[] m = md5.digest();
        String des = new String();
        for (byte bt : m) {
            // Java bytes are signed, so masking maps them to 0..255; for example, byte -1 becomes
            // 255 and then "ff".
            int value = bt & 0xFF;
            // Pads single-digit values, so 10 becomes "0a" instead of "a". Each byte then yields
            // two characters and the result is always 32 characters.
            if (value <= 15) {
                des += "0";
            }
            des += Integer.toHexString(value);
        }
        return des.toUpperCase().toString();
    }

    /**
     * 获取蓝牙mac地址
     */
    public static String getBluetoothMac(Context context){

        // Returns the text "null" so callers can still concatenate the value into the fingerprint.
        if(!hasPermission(context, Manifest.permission.BLUETOOTH)){
            return "null";
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if(bluetoothAdapter == null){
            return "null";
        }
        if(bluetoothAdapter.getAddress()==null){
            return "null";
        }
        return bluetoothAdapter.getAddress();
    }

    public static String getImei(Context context) {
        // Returns "" when the feature is disabled, without reading or filling the cache.
        if (!App.isSocialEnabled()) {
            return "";
        }
        if (imeiLoaded) {
            return imei;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String deviceid = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (tm != null) {
                // API 26+ uses getImei; older versions append getDeviceId with +=, which turns a
                // null result into the text "null".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceid = tm.getImei();
                } else {
                    deviceid += tm.getDeviceId();
                }
                // The flag is set only when a TelephonyManager exists and the permission check
                // passed, so those cases are retried on the next call.
                imeiLoaded = true;
            }
        } catch (Exception e) {
            imeiLoaded = true;          // This method failed.  Don't query the IMEI again
            deviceid = "";
        }
        // getImei may return null; this normalizes null and empty results to "".
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = "";
        }
        imei = deviceid;


        return imei;
    }



    public static String getSimSerialNumber(Context context){

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if(tm == null ){
            return "null";
        }

        // Default when the SIM serial is null.
        String simSerialNum = "null";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String num = tm.getSimSerialNumber();
            if(num != null) {
                simSerialNum = num.toString();
            }
        } catch (Exception e) {
            return "null";
        }
        return simSerialNum ;
    }



    public static String getWifiMac(Context context ) {


            // After the first call, the cached MAC is returned even if the connection state has
            // changed.
            if (wifiMacLoaded) {
                return wifiMac;
            }
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            if (info == null){
                wifiMacLoaded = true;
                wifiMac = "null";
                return "null";
            }

            String macAddress = info.getMacAddress();
            // A missing MAC is stored as "null" so later calls get the same value.
            if (macAddress == null) {
                macAddress = "null";
            }
            wifiMacLoaded = true;
            wifiMac = macAddress;

            return wifiMac;

    }
    /**
     * 获取设备UUID
     * @return String getDeviceUuid
     */
    public static String getDeviceUuid(Context context){

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice ="";

        // Prefixing "" turns a null Android ID into "null", so hashCode below cannot throw.
        String androidId =""  + Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the phone-state permission, the low 64 bits are zero and the UUID depends
            // only on the Android ID's hash.
            deviceUuid = new UUID(
                    androidId.hashCode(), 0);
        }else {
            tmDevice =""+tm.getDeviceId();
            String tmSerial = ""+tm.getSimSerialNumber();
            // The device id hash is shifted into the upper 32 bits of the low word and combined
            // with the SIM serial hash by OR.
            deviceUuid = new UUID(
                    androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        }


        return deviceUuid.toString().toString();
    }

    @Deprecated
    public static String getDeviceFingerprint(Context context) {

        // The argument order must match md5Hex's parameters, because the labels are attached by
        // position.
        return md5Hex(getWifiMac(context), getBluetoothMac(context), getImei(context), getSimSerialNumber(context));
    }

    /**
     * Check if permission is granted to the com.lornelia.cloud.tv package
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();

        // The permission is checked against the fixed package name, not the package of the given
        // context.
        return packageManager.checkPermission(permission, "com.lornelia.cloud.tv") == PackageManager.PERMISSION_GRANTED;
    }



}
