/*
 * Carries one local or remote-PC stream launch as a mutable bean, in the same way GStreamApp does
 * for cloud streams, but on the local stream core's GStreamAppSub. The parcel holds one Gson JSON
 * string of the object, and CREATOR rebuilds a new instance from it. This class declares its own
 * cid and productCode, adds serverIdcId, and has no port, touch-mode or use-mode fields. The
 * account helpers and toString read base-class values alongside these.
 */
package com.lornelia.base.communication.dlstream.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.gamestream.core.bean.LoadingBean;
import com.lornelia.gamestream.core.bean.SensorConfigBean;

import java.util.ArrayList;

/**
 * The launch data of a local / remote-PC stream, passed to the stream screen in its intent: the
 * session of the local stream core ({@link com.evvovia.base.communication.dlstream.http.GStreamAppSub})
 * plus the order, product, user, device, loading screen, tutorial pages and the values the in-game
 * menus report back to the server. Parcelled as JSON.
 */
public class GStreamAppLocal extends com.evvovia.base.communication.dlstream.http.GStreamAppSub implements Parcelable {
    /**
     * Declared here, unlike in GStreamApp. toString and the getters read these fields.
     */
    private String cid;
    private String cType;
    private String orderId;
    private String innerip;
    private String productCode;
    private int productType;
    private String deviceName;
    private String platformVersion;
    private String appVersion;
    private String pubPrams;
    /**
     * Stored and returned as the same list object, so edits by a caller alter this launch data and
     * the next parcel.
     */
    private ArrayList<String> gameTeachUrls;
    private String gameTeachTitle;
    private String netType;
    /**
     * The only field this class has that GStreamApp lacks. It is passed through unchanged.
     */
    private String serverIdcId;
    private String abPage;
    /**
     * Serialized inside the parcel string and rebuilt as a separate object on the reading side.
     */
    private SensorConfigBean sensorConfigBean;
    private LoadingBean loadingBean;
    private String tourists;
    private String nickName;
    private int VIPLevel;
    /**
     * Stored as an int and returned unchanged; callers decide what counts as VIP.
     */
    private int isVIP;
    private String wssToken;
    private String account;
    private String channelCode;
    private String token;
    /**
     * Handshake, tokens and signature are written into the parcel JSON but not into toString.
     */
    private String handShake;
    private String signToken;
    private String adUrl;
    private String adPicUrl;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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
     * May be null when the launch carried no tutorial pages.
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

    public String getServerIdcId() {
        return serverIdcId;
    }

    public void setServerIdcId(String serverIdcId) {
        this.serverIdcId = serverIdcId;
    }

    public String getAbPage() {
        return abPage;
    }

    public void setAbPage(String abPage) {
        this.abPage = abPage;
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

    /**
     * A setter with no matching getter here: it writes desktopBg, a field of the base class,
     * directly.
     */
    public void setDesktopBg(String desktopBg) {
        this.desktopBg = desktopBg;
    }

    /** A rented (official) account is in use. */
    public boolean isRentNumber() {
        // Needs both account info and its official flag. Missing account info counts as not
        // rented.
        return gameAccountInfo != null && gameAccountInfo.isOffical();
    }

    /** The game is played with the pointer (mouse) mode forced on. */
    public boolean isForcePointerMode() {
        // True only for a forced pointer mode of exactly 1. Missing account info or any other
        // number gives false.
        return gameAccountInfo != null && gameAccountInfo.getForcePointMode() == 1;
    }

    @Override
    public String toString() {
        // A short summary: the target to_uuid plus product, cid and start mode. Credentials and
        // user details are not printed.
        return "GStreamAppLocal{to_uuid=" + to_uuid + ", productCode=" + productCode + ", cid=" + cid
                + ", startMode=" + startMode + "}";
    }

    @Override
    public int describeContents() {
        // 0, since the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. Gson writes the fields it sees, the base class's included, as one
        // string.
        dest.writeString(GsonHelper.getGson().toJson(this));
    }

    public static final Creator<GStreamAppLocal> CREATOR = new Creator<GStreamAppLocal>() {
        @Override
        public GStreamAppLocal createFromParcel(Parcel source) {
            // Parses the string back into a new object. A null string gives null.
            return GsonHelper.getGson().fromJson(source.readString(), GStreamAppLocal.class);
        }

        @Override
        public GStreamAppLocal[] newArray(int size) {
            // A new array of the requested size with every slot null.
            return new GStreamAppLocal[size];
        }
    };
}
