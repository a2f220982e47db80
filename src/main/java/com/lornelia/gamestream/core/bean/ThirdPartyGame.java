package com.lornelia.gamestream.core.bean;

/**
 * A game of a third-party platform started with its app key; the host logs the user in with the
 * game config.
 */
public class ThirdPartyGame implements INoProguard {
    private String appKey;
    private GameConfig gameConfig;

    public ThirdPartyGame(String appKey, GameConfig gameConfig) {
        this.appKey = appKey;
        this.gameConfig = gameConfig;
    }

    public String getAppKey() {
        return appKey;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public static class GameConfig implements INoProguard {
        private String uuid;

        public GameConfig(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
