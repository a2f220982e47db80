package com.lornelia.cloud.bean;

/**
 * TouristsAccount: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class TouristsAccount {
}
