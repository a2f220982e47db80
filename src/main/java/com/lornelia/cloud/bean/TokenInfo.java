package com.lornelia.cloud.bean;

/**
 * TokenInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class TokenInfo {
}
