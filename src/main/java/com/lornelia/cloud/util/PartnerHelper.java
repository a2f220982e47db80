/*
 * Keeps a partner-data record stored as JSON through AppPrefs and derives from it the partner
 * fields, the channel id and an encoded info string. A lazily created singleton holds the parsed
 * PartnerData as an in-memory cache. loadPartnerData parses the stored JSON on first use,
 * storePartnerData replaces both the cache and the stored copy, and the static getters read
 * through getPartnerData. partnerCode and partnerToken are plain static strings that are returned
 * as they are.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.channel.reader.util.ChannelReader;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.data.io.PartnerParam;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 基于SharePreferences的合作商存取管理帮助类
 */
public class PartnerHelper {

	/**
	 * Created on first use, without locking.
	 */
	private static PartnerHelper instance;

	public static String partnerCode="";
	public static String partnerToken="";
	private PartnerData partnerData;

	public static boolean isEnabled() {
		return true;
	}

	public static PartnerData getPartnerData(Context context) {
		return getInstance().loadPartnerData(context);
	}

	private PartnerData loadPartnerData(Context context) {
		// An empty or missing pref leaves the cache null, so later calls read the pref again until
		// data is saved.
		if (partnerData == null) {
			String partnerStr = AppPrefs.getPrefFrom(context, "SDK_PartnelData", "");
			if (!TextUtils.isEmpty(partnerStr)) {
				partnerData = new Gson().fromJson(partnerStr,
						new TypeToken<PartnerData>() {
						}.getType());
			}
			Logger.logInfo("ming","getPartnerData == null");
		}
		Logger.logInfo("ming","getPartnerData != null");
		return partnerData;
	}

	public static String getPartnerToken(){
		return partnerToken;
	}

	public static String getAppKey(){
		PartnerData partnerData = getPartnerData(AppInfo.getContext());
		if (partnerData != null && !TextUtils.isEmpty(partnerData.getAppKey())) {
			return partnerData.getAppKey();
		}
		return "";
	}

	public static String getEncodedPartnerInfo() {
		PartnerData partnerData = getPartnerData(AppInfo.getContext());
		if (partnerData != null) {
			// The defaults are set on the cached object itself, so later callers see them in
			// memory, but they are not written back to the pref.
			if (TextUtils.isEmpty(partnerData.getApp_alter())) {
				// A tag of exactly "a" gives A1; any other tag, including null, gives B1.
				if (TextUtils.equals("a", AppSettings.instance.getTag())){
					partnerData.setApp_alter("A1");
				} else {
					partnerData.setApp_alter("B1");
				}
			}
			if (TextUtils.isEmpty(partnerData.getApp_platform())) {
				partnerData.setApp_platform("Android");
			}

			PartnerParam partnerEncodeArg = new PartnerParam();
			partnerEncodeArg.setAppkey(partnerData.getAppKey());
			partnerEncodeArg.setPartner_code(partnerData.getPartnalId());
			partnerEncodeArg.setChannel_code(partnerData.getChannelId());
			partnerEncodeArg.setUname(partnerData.getUname());
			partnerEncodeArg.setApp_alter(partnerData.getApp_alter());
			partnerEncodeArg.setApp_platform(partnerData.getApp_platform());
			partnerEncodeArg.setMembershiplevel(partnerData.getMembershiplevel());
			partnerEncodeArg.setApp_version(partnerData.getApp_version());
			partnerEncodeArg.setIsmember(partnerData.isIsmember());
			partnerEncodeArg.setRegister_channel(partnerData.getRegister_channel());
			partnerEncodeArg.setCloudbean(partnerData.getCloudbean());
			partnerEncodeArg.setPhonenumber(partnerData.getPhonenumber());
			partnerEncodeArg.setVersion_code(partnerData.getAppVersion());

			String partnerToken = PartnerHelper.getPartnerToken();
			// Strips the first and last characters, so {"t":2} becomes "t":2 and can be merged
			// into the object; a token of two or fewer characters is used unchanged.
			if (partnerToken.length() > 2){
				partnerToken = partnerToken.subSequence(1,partnerToken.length()-1).toString();
			}
			// 把token的内容拼接进partnerData的JSON对象中
			String partnerJson = GsonUtil.getGson().toJson(partnerData);
			// Drops the closing "}" of the serialized object and adds a comma when there is a token. For example,
			// partnerJson {"a":1} with token {"t":2} gives {"a":1,"t":2}.
			partnerJson = partnerJson.subSequence(0,partnerJson.length() - 1).toString() + (partnerToken.isEmpty() ? "" : ",");
			String partnerTotal = partnerJson + partnerToken +"}";
			try {
				URLEncoder.encode(partnerTotal,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The returned value is CryptoUtil.encode applied to the plain merged JSON text.
			return CryptoUtil.encode(partnerTotal);
		}
		// Returns "" when no partner data has been saved.
		return "";
	}
	
	public static String getPartnerId() {
		PartnerData partnerData = getPartnerData(AppInfo.getContext());
		if (partnerData != null && !TextUtils.isEmpty(partnerData.getPartnalId())) {
			return partnerData.getPartnalId();
		}
		return "";
	}
	
	public static String getPartnerCode() {
		return partnerCode;
	}

	public static void savePartnerData(Context context,PartnerData partnerData) {
		getInstance().storePartnerData(context,partnerData);
	}

	public static String getChannelId()
	{
		// The channel that ChannelReader reads from the application takes priority; the partner
		// data's channel is the fallback, and "" is returned when neither is set.
		String channelId = ChannelReader.getChannel(DalongApplication.getInstance());
		if (!TextUtils.isEmpty(channelId)) {
			return channelId;
		} else {
			PartnerData partnerData = getPartnerData(AppInfo.getContext());
			if (partnerData != null && !TextUtils.isEmpty(partnerData.getChannelId())) {
				return partnerData.getChannelId();
			}
			return "";
		}
	}
	
	private void storePartnerData(Context context,PartnerData partnerData) {
		// Updating the cache and the pref together means the next read returns this same object
		// without parsing JSON again.
		this.partnerData = partnerData;
		AppPrefs.putPref(context, "SDK_PartnelData", new Gson().toJson(partnerData));
	}
	
	private static PartnerHelper getInstance() {
		if (instance == null) {
			instance = new PartnerHelper();
		}
		return instance;
	}
}
