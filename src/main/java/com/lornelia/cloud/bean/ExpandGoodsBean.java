package com.lornelia.cloud.bean;

/**
 * ExpandGoodsBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class ExpandGoodsBean {
}
