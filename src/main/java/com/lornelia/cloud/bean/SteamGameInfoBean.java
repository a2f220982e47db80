package com.lornelia.cloud.bean;

/**
 * SteamGameInfoBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class SteamGameInfoBean {
}
