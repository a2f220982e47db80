package com.lornelia.cloud.bean;

/**
 * WalletInfoBean: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class WalletInfoBean {
}
