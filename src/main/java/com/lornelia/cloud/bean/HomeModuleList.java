package com.lornelia.cloud.bean;

/**
 * HomeModuleList: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HomeModuleList {
}
