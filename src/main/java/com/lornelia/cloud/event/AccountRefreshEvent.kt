package com.lornelia.cloud.event

/**
 * The game accounts of a product changed; the account lists reload.
 */
class AccountRefreshEvent
