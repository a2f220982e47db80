/*
 * A plain holder for the launch data of one stream session: every field is protected and is read
 * and written only through its own getter and setter, with no checks, copies or defaults beyond
 * Java's own. Unset objects and strings stay null and unset ports and modes stay 0, so a reader
 * cannot tell an unset port from a port of 0. The one derived read is isFirstLogin, which turns
 * the stored byte into a boolean.
 */
package com.lornelia.base.communication.dlstream.http;

import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * What a cloud stream session is started with and what the stream core reads: the host and its
 * ports, the session key, the user, the start mode and desktop of the account assistant, the game
 * accounts, the session config and the multi-connection room. {@link GStreamApp} adds the rest of
 * the launch data. The product code, the connection id (cid) and the server IDC are here too,
 * for the menus that only hold this part.
 */
public class GStreamAppSub {
    /**
     * Null until setHost is called; the setter stores any value given, including null or an empty
     * string.
     */
    protected String host;
    protected String sessionKey;
    protected String appId;
    /**
     * Each port is a plain int with no range check, so a negative or over-65535 value is kept as
     * given.
     */
    protected int rtspTcpPort;
    protected int videoPort;
    protected int audioPort;
    protected int controlPort;
    protected int mousePort;
    protected int toolPort;
    protected int testNetDelayPort;
    protected String userName;
    /**
     * Stored and returned as the raw int; nothing in this class gives meaning to its values.
     */
    protected int startMode;
    protected String desktopBg;
    /**
     * Kept as an int rather than a boolean; the getter hands back the raw value without reducing
     * it to 0 or 1.
     */
    protected int isGAssistantOpen;
    protected GameAccountInfo gameAccountInfo;
    /**
     * The setter keeps the caller's list object itself, so later changes to that list are seen
     * through getGameAccountInfos, and it may be null.
     */
    protected List<GameAccountInfo> gameAccountInfos;
    protected ConfigInfo configInfo;
    protected MultiRoomBean multiRoomBean;
    /**
     * The cid, product code and IDC id are plain strings that stay null until set.
     */
    protected String cid;
    protected String productCode;
    protected String serverIdcId;
    /** 1 on a first login (or a reconnect to the last server), else 0. */
    protected byte firstLogin;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRtspTcpPort() {
        return rtspTcpPort;
    }

    public void setRtspTcpPort(int rtspTcpPort) {
        this.rtspTcpPort = rtspTcpPort;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public int getControlPort() {
        return controlPort;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public int getMousePort() {
        return mousePort;
    }

    public void setMousePort(int mousePort) {
        this.mousePort = mousePort;
    }

    public int getToolPort() {
        return toolPort;
    }

    public void setToolPort(int toolPort) {
        this.toolPort = toolPort;
    }

    public int getTestNetDelayPort() {
        return testNetDelayPort;
    }

    public void setTestNetDelayPort(int testNetDelayPort) {
        this.testNetDelayPort = testNetDelayPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public String getDesktopBg() {
        return desktopBg;
    }

    public void setDesktopBg(String desktopBg) {
        this.desktopBg = desktopBg;
    }

    public int getIsGAssistantOpen() {
        return isGAssistantOpen;
    }

    public void setIsGAssistantOpen(int isGAssistantOpen) {
        this.isGAssistantOpen = isGAssistantOpen;
    }

    public GameAccountInfo getGameAccountInfo() {
        return gameAccountInfo;
    }

    public void setGameAccountInfo(GameAccountInfo gameAccountInfo) {
        this.gameAccountInfo = gameAccountInfo;
    }

    /**
     * Returns the stored list itself, not a copy, or null if none was set.
     */
    public List<GameAccountInfo> getGameAccountInfos() {
        return gameAccountInfos;
    }

    public void setGameAccountInfos(List<GameAccountInfo> gameAccountInfos) {
        this.gameAccountInfos = gameAccountInfos;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public MultiRoomBean getMultiRoomBean() {
        return multiRoomBean;
    }

    public void setMultiRoomBean(MultiRoomBean multiRoomBean) {
        this.multiRoomBean = multiRoomBean;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getServerIdcId() {
        return serverIdcId;
    }

    public void setServerIdcId(String serverIdcId) {
        this.serverIdcId = serverIdcId;
    }

    /**
     * True only for exactly 1: setFirstLogin((byte) 1) gives true, while 0, 2 or -1 all give
     * false.
     */
    public boolean isFirstLogin() {
        return firstLogin == 1;
    }

    /**
     * Stores the raw byte unchecked; callers holding an int must cast it, since a byte parameter
     * takes no implicit narrowing.
     */
    public void setFirstLogin(byte firstLogin) {
        this.firstLogin = firstLogin;
    }
}
