package com.lornelia.cloud.bean;

/**
 * TipBeanData: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class TipBeanData {
}
