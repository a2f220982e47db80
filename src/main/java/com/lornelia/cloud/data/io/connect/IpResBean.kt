package com.lornelia.cloud.data.io.connect

/**
 * The answer of the client-address query (BaseApi.getIp). No caller reads its fields yet.
 */
class IpResBean
