package com.lornelia.cloud.connect;

/**
 * The connection side of a game-detail presenter (held, not yet driven, by ServiceInfoPresenter).
 */
public class ServiceConnector {
}
