package com.lornelia.cloud.bean;

/**
 * UseServiceInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class UseServiceInfo {
}
