package com.lornelia.cloud.app.accountassistant.bean;

/**
 * The game configuration list of the account assistant (GatewayApi.getGameConfigList). No caller
 * reads its fields yet.
 */
public class GameConfigList {
}
