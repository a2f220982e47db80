package com.lornelia.cloud.bean;

/**
 * UserSettingInfo: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class UserSettingInfo {
}
