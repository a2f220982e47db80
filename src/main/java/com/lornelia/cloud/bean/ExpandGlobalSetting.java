package com.lornelia.cloud.bean;

/**
 * ExpandGlobalSetting: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandGlobalSetting {
}
