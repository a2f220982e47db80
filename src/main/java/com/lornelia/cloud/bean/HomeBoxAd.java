package com.lornelia.cloud.bean;

/**
 * HomeBoxAd: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class HomeBoxAd {
}
