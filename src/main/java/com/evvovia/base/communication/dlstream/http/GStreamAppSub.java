package com.evvovia.base.communication.dlstream.http;

import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * What a local / remote-PC stream session is started with: the host and its ports, the session
 * key, the signalling ids (from/to uuid, TURN list, uid, token), the user, and what the account
 * assistant on the host is told (start mode, desktop, game accounts, config). The launching screen
 * fills it (its Parcelable subclass GStreamAppLocal); the stream core only reads it, except for
 * the environment, which the connection takes from the debug preference.
 */
public class GStreamAppSub {
    protected String host;
    protected String sessionKey;
    protected String appId;
    protected int rtspTcpPort;
    protected int videoPort;
    protected int audioPort;
    protected int controlPort;
    protected int mousePort;
    protected int toolPort;
    protected int testNetDelayPort;
    protected String environment;

    protected String from_uuid;
    protected String to_uuid;
    protected List<?> turn;
    protected String uid;
    protected String session_key;
    protected String local_token;
    protected int userType;
    protected String userName;
    protected MultiRoomBean multiRoomBean;
    protected int startMode;
    protected String desktopBg;
    protected int isGAssistantOpen;
    protected GameAccountInfo gameAccountInfo;
    protected List<GameAccountInfo> gameAccountInfos;
    protected ConfigInfo configInfo;
    /** 1 on a first login, else 0. */
    protected byte firstLogin;

    public String getHost() {
        return host;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getAppId() {
        return appId;
    }

    public int getRtspTcpPort() {
        return rtspTcpPort;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public int getControlPort() {
        return controlPort;
    }

    public int getMousePort() {
        return mousePort;
    }

    public int getToolPort() {
        return toolPort;
    }

    public int getTestNetDelayPort() {
        return testNetDelayPort;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public String getTo_uuid() {
        return to_uuid;
    }

    public void setTo_uuid(String to_uuid) {
        this.to_uuid = to_uuid;
    }

    /** The TURN servers of the session (empty when it has none). */
    public List<?> getTurn() {
        return turn;
    }

    public void setTurn(List<?> turn) {
        this.turn = turn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public String getLocal_token() {
        return local_token;
    }

    public void setLocal_token(String local_token) {
        this.local_token = local_token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public MultiRoomBean getMultiRoomBean() {
        return multiRoomBean;
    }

    public int getStartMode() {
        return startMode;
    }

    public String getDesktopBg() {
        return desktopBg;
    }

    public int getIsGAssistantOpen() {
        return isGAssistantOpen;
    }

    public GameAccountInfo getGameAccountInfo() {
        return gameAccountInfo;
    }

    public List<GameAccountInfo> getGameAccountInfos() {
        return gameAccountInfos;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public boolean isFirstLogin() {
        return firstLogin == 1;
    }
}
