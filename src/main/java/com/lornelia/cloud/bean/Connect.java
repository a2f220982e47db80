package com.lornelia.cloud.bean;

/**
 * The connection answers of the zk service: a server assignment (Meal), a queue place (QueBean)
 * and the connect payload (DataBean). No caller reads their fields yet.
 */
public class Connect {

    public static class Meal {
    }

    public static class QueBean {
    }

    public static class DataBean {
    }
}
