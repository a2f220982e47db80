package com.lornelia.cloud.bean;

/**
 * HotLive: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HotLive {
}
