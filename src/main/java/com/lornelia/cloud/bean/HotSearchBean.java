package com.lornelia.cloud.bean;

/**
 * HotSearchBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HotSearchBean {
}
