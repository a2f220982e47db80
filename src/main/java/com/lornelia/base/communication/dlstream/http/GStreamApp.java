/*
 * Holds one cloud-stream launch as a mutable bean and moves it between components through a
 * Parcel. writeToParcel turns the object into one JSON string with Gson. That string includes the
 * fields Gson sees in GStreamAppSub. CREATOR parses the string back into a new instance, so only
 * what Gson serializes survives the trip. The two account helpers answer from the base class's
 * gameAccountInfo. toString prints a short summary of the connection and start values.
 */
package com.lornelia.base.communication.dlstream.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.gamestream.core.bean.LoadingBean;
import com.lornelia.gamestream.core.bean.SensorConfigBean;

import java.util.ArrayList;

/**
 * The launch data of a cloud game stream, passed to the stream screen in its intent: the session
 * of {@link GStreamAppSub} plus the order, product, user, device, relay ports, loading screen,
 * tutorial pages and the values the in-game menus report back to the server. Parcelled as JSON.
 */
public class GStreamApp extends GStreamAppSub implements Parcelable {
    /**
     * Gson maps fields, not getters. Renaming a field here changes the parcelled JSON and breaks
     * reading a parcel written under the old name, while renaming a getter does not.
     */
    private String cType;
    private String orderId;
    private String innerip;
    /**
     * The ports are stored exactly as set. An int that neither a setter nor the JSON supplies
     * stays 0.
     */
    private int connectivity_port;
    private int tcpvideoport;
    private int httpcentport;
    private int push_flow_port;
    private int control_port;
    private String useTip;
    private int productType;
    private String deviceName;
    private String platformVersion;
    private String appVersion;
    private String pubPrams;
    /**
     * The getter and setter pass the list itself, not a copy. A caller's later change to the list
     * shows up in this object and in the next parcel.
     */
    private ArrayList<String> gameTeachUrls;
    private String gameTeachTitle;
    private String netType;
    private String abPage;
    private int touchMode;
    /**
     * Nested beans are written inside the same JSON string and come back as new objects on the
     * receiving side, not as the sender's instances.
     */
    private SensorConfigBean sensorConfigBean;
    private LoadingBean loadingBean;
    private String tourists;
    private String nickName;
    private int VIPLevel;
    /**
     * Kept as an int, and the getter returns it unchanged. Any truth test on it is up to the
     * caller.
     */
    private int isVIP;
    /**
     * Tokens and signatures travel in the parcel JSON like every other field, but toString leaves
     * them out.
     */
    private String wssToken;
    private int useMode;
    private String account;
    private String channelCode;
    private String token;
    private String handShake;
    private String signToken;
    private String adUrl;
    private String adPicUrl;

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInnerip() {
        return innerip;
    }

    public void setInnerip(String innerip) {
        this.innerip = innerip;
    }

    public int getConnectivity_port() {
        return connectivity_port;
    }

    public void setConnectivity_port(int connectivity_port) {
        this.connectivity_port = connectivity_port;
    }

    public int getTcpvideoport() {
        return tcpvideoport;
    }

    public void setTcpvideoport(int tcpvideoport) {
        this.tcpvideoport = tcpvideoport;
    }

    public int getHttpcentport() {
        return httpcentport;
    }

    public void setHttpcentport(int httpcentport) {
        this.httpcentport = httpcentport;
    }

    public int getPush_flow_port() {
        return push_flow_port;
    }

    public void setPush_flow_port(int push_flow_port) {
        this.push_flow_port = push_flow_port;
    }

    public int getControl_port() {
        return control_port;
    }

    public void setControl_port(int control_port) {
        this.control_port = control_port;
    }

    public String getUseTip() {
        return useTip;
    }

    public void setUseTip(String useTip) {
        this.useTip = useTip;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPubPrams() {
        return pubPrams;
    }

    public void setPubPrams(String pubPrams) {
        this.pubPrams = pubPrams;
    }

    /**
     * Returns the stored list reference, which may be null when none was set or parsed.
     */
    public ArrayList<String> getGameTeachUrls() {
        return gameTeachUrls;
    }

    public void setGameTeachUrls(ArrayList<String> gameTeachUrls) {
        this.gameTeachUrls = gameTeachUrls;
    }

    public String getGameTeachTitle() {
        return gameTeachTitle;
    }

    public void setGameTeachTitle(String gameTeachTitle) {
        this.gameTeachTitle = gameTeachTitle;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getAbPage() {
        return abPage;
    }

    public void setAbPage(String abPage) {
        this.abPage = abPage;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    public SensorConfigBean getSensorConfigBean() {
        return sensorConfigBean;
    }

    public void setSensorConfigBean(SensorConfigBean sensorConfigBean) {
        this.sensorConfigBean = sensorConfigBean;
    }

    public LoadingBean getLoadingBean() {
        return loadingBean;
    }

    public void setLoadingBean(LoadingBean loadingBean) {
        this.loadingBean = loadingBean;
    }

    public String getTourists() {
        return tourists;
    }

    public void setTourists(String tourists) {
        this.tourists = tourists;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(int VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public int getIsVIP() {
        return isVIP;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public String getWssToken() {
        return wssToken;
    }

    public void setWssToken(String wssToken) {
        this.wssToken = wssToken;
    }

    public int getUseMode() {
        return useMode;
    }

    public void setUseMode(int useMode) {
        this.useMode = useMode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHandShake() {
        return handShake;
    }

    public void setHandShake(String handShake) {
        this.handShake = handShake;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    /** A rented (official) account is in use. */
    public boolean isRentNumber() {
        // False when there is no account info. Otherwise the account's own official flag decides.
        return gameAccountInfo != null && gameAccountInfo.isOffical();
    }

    /** The game is played with the pointer (mouse) mode forced on. */
    public boolean isForcePointerMode() {
        // Only the value 1 forces pointer mode. Any other value, or missing account info, gives
        // false.
        return gameAccountInfo != null && gameAccountInfo.getForcePointMode() == 1;
    }

    @Override
    public String toString() {
        // Prints base-class connection and start fields only. Order, user, account and token
        // fields are not included.
        return "GStreamApp{host=" + host + ", controlPort=" + controlPort + ", videoPort=" + videoPort
                + ", audioPort=" + audioPort + ", productCode=" + productCode + ", cid=" + cid
                + ", startMode=" + startMode + "}";
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. The whole object becomes one string, so the parcel grows with the
        // tutorial list and the nested beans.
        dest.writeString(GsonHelper.getGson().toJson(this));
    }

    public static final Creator<GStreamApp> CREATOR = new Creator<GStreamApp>() {
        @Override
        public GStreamApp createFromParcel(Parcel source) {
            // Every read builds a fresh instance through Gson. A null string read back gives null
            // rather than an object.
            return GsonHelper.getGson().fromJson(source.readString(), GStreamApp.class);
        }

        @Override
        public GStreamApp[] newArray(int size) {
            // A new array of the requested size with every slot null, as the Parcelable contract
            // expects.
            return new GStreamApp[size];
        }
    };
}
