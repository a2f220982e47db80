package com.lornelia.cloud.bean;

/**
 * DailyCheckBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class DailyCheckBean {
}
