package com.lornelia.cloud.bean;

/**
 * HomeTabBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HomeTabBean {
}
