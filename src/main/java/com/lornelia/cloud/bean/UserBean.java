package com.lornelia.cloud.bean;

/**
 * The owner of a recommended live room. No caller reads its fields yet.
 */
public class UserBean {
}
