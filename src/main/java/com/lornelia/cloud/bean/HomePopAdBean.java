package com.lornelia.cloud.bean;

/**
 * HomePopAdBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HomePopAdBean {
}
