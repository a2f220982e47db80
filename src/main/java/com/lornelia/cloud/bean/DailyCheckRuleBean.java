package com.lornelia.cloud.bean;

/**
 * DailyCheckRuleBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class DailyCheckRuleBean {
}
