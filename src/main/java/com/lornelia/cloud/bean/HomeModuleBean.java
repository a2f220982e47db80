package com.lornelia.cloud.bean;

/**
 * HomeModuleBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HomeModuleBean {
}
