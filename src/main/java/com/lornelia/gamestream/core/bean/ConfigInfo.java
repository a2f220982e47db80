package com.lornelia.gamestream.core.bean;

/**
 * The session configuration sent as JSON to the host tool port when a cloud game starts: partner
 * and channel, the user, client version, VIP level, product, whether an account is attached, the
 * game archive and, for a third-party game, its app key.
 */
public class ConfigInfo implements INoProguard {
    private String partnerId;
    private String appKey;
    private String channelId;
    private String uuid;
    private String version;
    private int vipLevel;
    private String productCode;
    private int hasAccount;
    private String gameArchiveId;
    private ThirdPartyGame thirdPartyGame;

    public ConfigInfo(String partnerId, String appKey, String channelId, String uuid, String version,
                      int vipLevel, String productCode, int hasAccount, String gameArchiveId) {
        this.partnerId = partnerId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.uuid = uuid;
        this.version = version;
        this.vipLevel = vipLevel;
        this.productCode = productCode;
        this.hasAccount = hasAccount;
        this.gameArchiveId = gameArchiveId;
    }

    public ThirdPartyGame getThirdPartyGame() {
        return thirdPartyGame;
    }

    public void setThirdPartyGame(ThirdPartyGame thirdPartyGame) {
        this.thirdPartyGame = thirdPartyGame;
    }
}
