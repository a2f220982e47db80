package com.lornelia.cloud.bean;

/**
 * UpdateInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class UpdateInfo {
}
