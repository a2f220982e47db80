package com.lornelia.cloud.bean;

/**
 * ExpandArchiveBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandArchiveBean {
}
