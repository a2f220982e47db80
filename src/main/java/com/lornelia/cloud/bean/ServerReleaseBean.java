package com.lornelia.cloud.bean;

/**
 * ServerReleaseBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ServerReleaseBean {
}
