package com.lornelia.cloud.data.io.connection

/**
 * The renewal (server timeout) setting of the current server. No caller reads its fields yet.
 */
class ServerTimeoutRes
