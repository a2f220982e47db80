/*
 * Collects device facts for diagnostics: Build fields, screen size, locale, telephony and Android
 * IDs, and hardware addresses read by walking java.net.NetworkInterface. The per-interface "Ip"
 * getters all go through getIpByInterfaceName, which picks an interface by name, selects its MAC
 * bytes with getInterfaceMacBytes and formats them with bytesToMacString, so they return
 * colon-separated MAC text or null. getMacAddressForDevice chooses a MAC source by SDK level.
 * getDeviceIdentifier can store a generated identifier in AppPrefs under local_device_id, and
 * later calls return that stored value. getSystemInfoText joins several of these values into one
 * numbered text report.
 */
package com.lornelia.cloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.LDNetDiagnoService.LDNetUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfoUtil {

    public DeviceInfoUtil() {

    }

    /**
     * 获取无线网卡物理地址
     *
     * @return
     */
    public static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only an interface whose name equals wlan0, ignoring case, passes this test;
                // every other name, eth0 included, is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0") || nif.getName().equalsIgnoreCase("eth0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // If wlan0 has no readable hardware address, the method returns an empty string at
                // once instead of trying later interfaces.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X applied to a Byte prints the unsigned two-digit value, so byte -92
                    // becomes A4:. Six bytes give 17 characters once the trailing colon is removed
                    // below.
                    res1.append(String.format("%02X:", b));
                }

                // The guard keeps an empty address array from deleting at index -1; that case
                // returns an empty string instead.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            // Any failure, including a SocketException from the enumeration, ends in the
            // empty-string result below.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the hardware address of p2p0 as colon-separated hex through getIpByInterfaceName,
     * not an IP. The result is null when no interface has that name and an empty string when the
     * interface has no qualifying IPv4 address; the sibling getters below behave the same way.
     */
    public static String getP2p0Ip() {
        return getIpByInterfaceName("p2p0");
    }

    public static String getSit0Ip() {
        return getIpByInterfaceName("sit0");
    }

    public static String getTeql0Ip() {
        return getIpByInterfaceName("teql0");
    }

    public static String getWlan0Ip() {
        return getIpByInterfaceName("wlan0");
    }

    /**
     * 获取系统版本信息
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取主板型号
     *
     * @return
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 获取设备屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;

    }

    /**
     * 获取当前手机系统语言。
     *
     * @return 返回当前系统的语言代码，例如“zh”
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取设备屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备唯一号
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Gives "UnKnown" when the telephony service reports no device id or denies access to it.
        TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String deviceId = telecomManager.getDeviceId();
            return deviceId == null ? "UnKnown" : deviceId;
        } catch (SecurityException e) {
            e.printStackTrace();
            return "UnKnown";
        }
    }

    /**
     * 构建指纹
     *
     * @return
     */
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 获取硬件名称
     *
     * @return
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * Host值
     *
     * @return
     */
    public static String getHost() {
        return Build.HOST;
    }

    /**
     * 这个设备的软件版本！在调试不同的版本下有不同的值
     *
     * @return
     */
    public static String getBuildId() {
        return Build.ID;
    }

    /**
     * 硬件制造商的名称
     *
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 整个产品的名称
     *
     * @return
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取SDK版本
     *
     * @return
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 硬件序列号
     *
     * @return
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * 获取支持的语言
     *
     * @return
     */
    public static String getLocales() {
        String dataLanguageZH = "Local:" + Locale.GERMAN;
        String dataLanguageEN = "Local:" + Locale.ENGLISH;
        String dataLanguageUS = "Local:" + Locale.US;
        String dataLanguageCHINA = "Local:" + Locale.CHINESE;
        String dataLanguageTW = "Local:" + Locale.TAIWAN;
        String dataLanguageCANADA = "Local:" + Locale.FRANCE;
        String dataLanguageCANADA_FR = "Local:" + Locale.FRENCH;
        String dataLanguageGERMAN = "Local:" + Locale.GERMANY;
        String dataLanguageITALIAN = "Local:" + Locale.ITALIAN;
        String dataLanguageJAPAN = "Local:" + Locale.JAPAN;
        String dataLanguageJAPANESE = "Local:" + Locale.JAPANESE;
        // Returns every available locale as bracketed, comma-separated Locale.toString values from
        // Arrays.toString, for example [en, en_US, zh_CN].
        return Arrays.toString(Locale.getAvailableLocales());
    }

    public static String getUser() {
        return Build.USER;
    }

    public static String getEth0Ip() {
        return getIpByInterfaceName("eth0");
    }

    public static String getLocalIpAddress() {
        // Looks up the first non-loopback IPv4 address, and the enumeration runs a second time to
        // read its text. An empty string stands for no such address.
        if (getLocalInetAddress() != null) {
            return getLocalInetAddress().getHostAddress();
        }
        return "";
    }

    public static String getIp6VtiIp() {
        return getIpByInterfaceName("ip6_vti0");
    }

    public static String getIp6TnlIp() {
        return getIpByInterfaceName("ip6tnl0");
    }

    public static String getIpVtiIp() {
        return getIpByInterfaceName("ip_vti0");
    }

    public static String getLoIp() {
        return getIpByInterfaceName("lo");
    }

    /**
     * Returns the first address, in interface order and then address order, that is not loopback
     * and whose text has no colon, which keeps IPv4 and drops IPv6. It returns null when nothing
     * matches or when enumeration throws a SocketException.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();

            while (en_netInterface.hasMoreElements()) { // 是否还有元素
                NetworkInterface ni = en_netInterface.nextElement(); // 得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses(); // 得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    else {
                        // Each rejected candidate is reset to null so the test below can tell
                        // whether this interface produced a match; without the reset, the last
                        // rejected address would end the outer loop.
                        ip = null;
                    }
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Finds the interface that owns getLocalInetAddress and formats its hardware address as
     * upper-case, colon-separated hex. A null address, a missing interface or a null address array
     * raises an exception, which is caught and gives an empty string.
     */
    private static String getMacFromInetAddress() {
        try {
            InetAddress inetAddress = getLocalInetAddress();
            byte mac[] = NetworkInterface.getByInetAddress(inetAddress).getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 0xFF removes sign extension, and a single digit gets a leading 0
                // (the int 0 joined to the string). So byte 10 becomes a, then 0a, and finally 0A
                // after upper-casing.
                String s = Integer.toHexString(mac[i] & 0xFF);
                sb.append(s.length() == 1 ? 0 + s : s);
            }

            return sb.toString().toUpperCase();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Scans one interface's IPv4 addresses and skips wildcard and loopback ones. A site-local
     * address such as 192.168.x.x records the MAC but the scan goes on; an address that is neither
     * site-local nor link-local records it and stops the scan. An interface with only link-local
     * addresses yields null.
     */
    private static byte[] getInterfaceMacBytes(NetworkInterface networkInterface){
        Enumeration<InetAddress> address = networkInterface.getInetAddresses();
        byte[] macBytes = null;
        try {
            while (address.hasMoreElements()) {
                InetAddress slt = address.nextElement();
                if (slt.isAnyLocalAddress() || !(slt instanceof Inet4Address)) {
                    continue;
                }

                if (slt.isLoopbackAddress()) {
                    continue;
                }

                if (slt.isSiteLocalAddress()) {
                    macBytes = networkInterface.getHardwareAddress();
                } else if (!slt.isLinkLocalAddress()) {
                    //得到网卡的mac地址
                    macBytes = networkInterface.getHardwareAddress();
                    break;
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macBytes;
    }

    /**
     * Applies the same address test as getInterfaceMacBytes to every interface. The break leaves
     * only the inner loop, so a later qualifying interface overwrites macBytes and the last one in
     * enumeration order wins. When nothing qualifies, bytesToMacString turns the null into an
     * empty string.
     */
    public static final String getIpv4MacAddress() {
        byte[] macBytes = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface != null && en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface networkInterface = en_netInterface.nextElement(); //得到下一个元素
                Enumeration<InetAddress> address = networkInterface.getInetAddresses();
                while (address.hasMoreElements()) {
                    InetAddress slt = address.nextElement();
                    if (slt.isAnyLocalAddress() || !(slt instanceof Inet4Address)) {
                        continue;
                    }

                    if (slt.isLoopbackAddress()) {
                        continue;
                    }

                    if (slt.isSiteLocalAddress()) {
                        macBytes = networkInterface.getHardwareAddress();
                        String info = "获取Mac地址的网卡名：" + networkInterface.getDisplayName();
                    } else if (!slt.isLinkLocalAddress()) {
                        //得到网卡的mac地址
                        macBytes = networkInterface.getHardwareAddress();
                        String info = "获取Mac地址的网卡名：" + networkInterface.getDisplayName();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return bytesToMacString(macBytes);
    }

    /**
     * Joins the three-character pieces from byteToHexPair and trims the final colon, so {0x02,
     * 0xA4} becomes 02:a4 in lower case. A null array gives an empty string; the trim needs at
     * least one byte.
     */
    private static String bytesToMacString(byte[] byMac) {
        String mac = "";
        if (byMac != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byMac.length; i++) {
                sb.append(byteToHexPair(byMac[i]));
            }
            sb.setLength(sb.length() - 1);
            mac = sb.toString();
        }

        return mac;
    }

    /**
     * Integer.toHexString sign-extends a negative byte, so the padded string is cut to its last
     * three characters. Byte -1 gives ffffffff, then 00ffffffff:, then ff:; byte 10 gives a, then
     * 00a:, then 0a:.
     */
    private static String byteToHexPair(byte b) {
        String hexresult = Integer.toHexString(b);
        hexresult = "00" + hexresult + ":";
        hexresult = hexresult.substring(hexresult.length() - 3);
        return hexresult;
    }

    /**
     * 获取设备的mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddressForDevice(Context context) {

        String mac = null;
        int osSdkInt = Build.VERSION.SDK_INT;
        // SDK above 23 reads the MAC from WifiManager and enumerates wlan0 when it gives the
        // placeholder address, SDK exactly 23 uses the shell path, and older versions enumerate wlan0.
        if (osSdkInt > M) {
            mac = getWifiMacAddress(context);
            // WifiManager reports this fixed address when the app may not read the real one. The
            // wlan0 scan replaces it only when that scan returns a non-empty string.
            if ("02:00:00:00:00:00".equals(mac)) {
                String wlanMac = getWlan0MacAddress();
                if (!TextUtils.isEmpty(wlanMac)) {
                    mac = wlanMac;
                }
            }
        } else if (osSdkInt >= M && osSdkInt < N) {
            mac = getMacFromShell(context);
        } else {
            mac = getWlan0MacAddress();
        }
        return mac;
    }

    // Android 7.0 与 Android 6.0 的SDK版本号
    private static final int N = 24;
    private static final int M = 23;

    /**
     * Each entry is a blank line, a numbered label, a newline and two tabs, then the value; the
     * gaps in the numbering, such as 5 to 8, are part of the text. Calling getDeviceIdentifier
     * here can store a generated id in AppPrefs as a side effect.
     */
    public static String getSystemInfoText(Context context){
        StringBuilder contStr = new StringBuilder();

        contStr.append("\n\n" + "4. 根据网络接口获取Mac:" + "\n\t\t" + DeviceInfoUtil.getWlan0MacAddress());
        contStr.append("\n\n" + "5. 获取IP:" + "\n\t\t" + DeviceInfoUtil.getLocalIpAddress());
        contStr.append("\n\n" + "8. 是否联网:" + "\n\t\t" + LDNetUtil.isNetworkConnected(context));
        contStr.append("\n\n" + "9. 网络类型:" + "\n\t\t" + LDNetUtil.getNetWorkType(context));
        contStr.append("\n\n" + "12. 手机型号:" + "\n\t\t" + Build.MODEL);
        contStr.append("\n\n" + "13. 设备号:" + "\n\t\t" + getDeviceIdentifier(context));
        contStr.append("\n\n" + "15. 设备名字:" + "\n\t\t" + getDevice());
        contStr.append("\n\n" + "16. 产品名:" + "\n\t\t" + getProduct());
        return contStr.toString();
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备号
     * 优先使用本地保存的设备号；Android 10及以上使用AndroidID，以下优先使用IMEI，取不到时使用AndroidID。
     * 没有读取手机状态的权限时返回空字符串；都取不到时以当前时间戳生成设备号并保存。
     *
     * @param context
     * @return
     */
    public static String getDeviceIdentifier(Context context) {
        // A stored id short-circuits everything, so once a timestamp id is saved, later calls
        // return it even if an IMEI or Android ID becomes readable.
        String deviceId = AppPrefs.getPref("local_device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // A missing permission returns before anything is stored, so the next call
                        // checks again.
                        return "";
                    }
                }
                // getDeviceId only decides the branch; from SDK O the value used comes from
                // getImei.
                if (tm.getDeviceId() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = tm.getImei();
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                } else {
                    deviceId = android.provider.Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
            }

            // Only this generated id is written to AppPrefs. An IMEI or Android ID found above is
            // returned without being saved, so it is read again on every call. The generated id is
            // the current millisecond count as decimal text.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = System.currentTimeMillis() + "";
                AppPrefs.putPrefApp("local_device_id", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example a SecurityException from the telephony calls, falls back
            // to the same stored timestamp id unless an id was already obtained before the
            // failure.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = System.currentTimeMillis() + "";
                AppPrefs.putPrefApp("local_device_id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 设备名字
     *
     * @return
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 版本 在调试不同版本下可能不同
     *
     * @return
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }


    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or disabled Wi-Fi gives an empty string; a reported int of 0
        // formats as 0.0.0.0.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            int address = wifiManager.getConnectionInfo().getIpAddress();
            return intToIpString(address);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            // getConnectionInfo runs inside the try, so a null WifiManager or a thrown error
            // leaves wifiInfo null and the method returns an empty string.
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) return "";
        return wifiInfo.getMacAddress();
    }

    /**
     * 执行命令cat /sys/class/net/wlan0/address，不读取其输出，始终返回空字符串
     *
     * @param context
     * @return
     */
    public static String getMacFromShell(Context context) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            new LineNumberReader(ir).close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy runs whether or not the command started; p is null only when exec itself
            // threw.
            if (p != null) {
                p.destroy();
            }
        }

        return "";
    }

    /**
     * Maps LDNetUtil's result to a string code: 0 when disconnected, 1 for WIFI and 3 for 4G. Any
     * other connected type, such as 3G, keeps the initial 0. getNetWorkType is called a second
     * time when the first comparison fails.
     */
    public static String getNetworkTypeCode(Context context) {
        String flag = "0";
        if (LDNetUtil.isNetworkConnected(context) != true) {
            flag = "0";
        } else {
            if (LDNetUtil.getNetWorkType(context).equals("WIFI")) {
                flag = "1";
            } else if (LDNetUtil.getNetWorkType(context).equals("4G")) {
                flag = "3";
            }
        }

        return flag;
    }

    // 将整型ip转换成string类型的ip
    private static String intToIpString(int ip) {
        // The lowest byte of the int is printed first, so 0x0101A8C0 gives 192.168.1.1. The >>
        // operator binds tighter than &, and the last mask removes sign extension when the final
        // octet is 128 or more.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 根据接口名拿到该网卡的mac地址，找不到该接口时返回null
     *
     * @param interFaceName
     * @return
     */
    private static String getIpByInterfaceName(String interFaceName) {
        // Stops at the first interface whose name matches exactly, case-sensitively, and returns
        // its MAC text even when that text is empty. A SocketException also yields null.
        try {
            Enumeration<NetworkInterface> ips = NetworkInterface.getNetworkInterfaces();
            while (ips.hasMoreElements()) {
                NetworkInterface networkInterface = ips.nextElement();
                if (interFaceName.equals(networkInterface.getName())) {

                    byte[] macBytes = getInterfaceMacBytes(networkInterface);
                    return bytesToMacString(macBytes);

                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

}
