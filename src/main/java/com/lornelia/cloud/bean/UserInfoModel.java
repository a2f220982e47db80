package com.lornelia.cloud.bean;

/**
 * UserInfoModel: a response bean of the cloud APIs. No caller reads its fields yet.
 */
public class UserInfoModel {
}
