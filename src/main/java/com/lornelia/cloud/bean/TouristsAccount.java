package com.lornelia.cloud.bean;

/**
 * The answer of creating a visitor account (zk create_tourists_system): success flag, message and
 * the account (its user name).
 */
public class TouristsAccount {

    private boolean success;
    private String msg;
    private Account data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Account getData() {
        return data;
    }

    public static class Account {

        private String uname;

        public String getUname() {
            return uname;
        }
    }
}
