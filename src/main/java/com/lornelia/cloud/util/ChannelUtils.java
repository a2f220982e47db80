/*
 * Resolves the app's distribution channel by trying, in order: the channel Walle reads from the
 * installed package, a static in-memory copy, a copy saved in the default SharedPreferences, the
 * manifest meta-data entry, and finally a caller default. A manifest hit is saved with the current
 * versionCode. A saved copy is returned only while that versionCode still matches, so an app
 * update forces a fresh manifest read. The preference and manifest lookups fill the static copy,
 * but the Walle lookup never does.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * Used both as the manifest meta-data name and as the preference key for the saved channel.
     */
    private static final String channelKey = "UMENG_CHANNEL";
    private static final String versionKey = "cztchannel_version";

    private static String cachedChannel;


    public static String getChannel(Context context){
        return getChannel(context,"");
    }

    /**
     * 从Manifest中读取渠道
     * @param context
     * @param key
     * @return
     */
    private static String readMetaData(Context context,String key){
        String sources = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    // getString gives null when the key is absent; getChannel's isEmpty check
                    // handles that.
                    sources = ai.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sources;
    }

    /**
     * 缓存当前渠道到默认的sharedPreferences 文件中。
     * @param context
     * @param channel
     */
    private static void saveChannel(Context context,String channel){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(channelKey,channel);
        editor.putInt(versionKey,getVersionCode(context));
        editor.commit();
    }

    /**
     * 获取渠道
     * <p>未取到时依次从内存、sp 文件、Manifest 中读取渠道 </p>
     * @param context
     * @param defaultCH 默认值
     * @return
     */
    public static String getChannel(Context context,String defaultCH){
        // Checked first on every call and never cached, so a Walle channel always takes
        // precedence.
        String channel = WalleChannelReader.getChannel(context);
        if(!TextUtils.isEmpty(channel)){
            return channel;
        }
        if(!TextUtils.isEmpty(cachedChannel)){
            return cachedChannel;
        }

        //Saved in preferences
        if(!TextUtils.isEmpty(cachedChannel = readSavedChannel(context))){
            return cachedChannel;
        }


        //If nothing is saved, check whether there is one in the Manifest
        if(!TextUtils.isEmpty(cachedChannel = readMetaData(context, channelKey))){
            saveChannel(context,cachedChannel);
            return cachedChannel;
        }
        return defaultCH;
    }

    private static String readSavedChannel(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int vc = getVersionCode(context);
        if(vc == -1){
            return "";
        }

        int cached = sharedPreferences.getInt(versionKey,-1);
        if(cached == -1) return "";
        // Example: a channel saved under versionCode 120 while the app now runs 121 gives "", so
        // getChannel falls through to the manifest.
        if(vc != cached ){
            return "";
        }

        return sharedPreferences.getString(channelKey,"");
    }

    private static int getVersionCode(Context context){
        int vc = -1;
        try {
            vc = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vc;
    }
}
